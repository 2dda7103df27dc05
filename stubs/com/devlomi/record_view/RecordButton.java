// Stand-in for the RecordView audio-recording library (not available here): a plain image
// button; nothing is ever recorded, the listen-for-record flag is only stored.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class RecordButton extends AppCompatImageButton {

    private boolean listenForRecord;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }
}
