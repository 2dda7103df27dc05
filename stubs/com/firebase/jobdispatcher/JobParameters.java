// Stand-in for the Firebase JobDispatcher library (not available here): the description of a
// job, which the app never reads.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
