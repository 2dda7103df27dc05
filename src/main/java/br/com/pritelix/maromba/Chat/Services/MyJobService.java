package br.com.pritelix.maromba.Chat.Services;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

private static final String TAG = "MyJobService";

@Override
public boolean onStartJob(JobParameters params) {

        Log.d(TAG, "Performing long running task in scheduled job");

        // Does not use a separate thread, if you have long running task, implement a separate thread and call the jobFinished() once done and pass the return value properly.

        return false;
        }

@Override
public boolean onStopJob(JobParameters params) {
        return false;
        }
        }
