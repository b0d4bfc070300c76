/*
 * Shows a random hint from the assistant_message string array in a TextView and changes it every
 * five seconds. onStart schedules a Timer task whose runs post the change to the view, and onStop
 * cancels timer and task.
 */
package com.belmetec.android.factory;

import android.content.Context;
import android.widget.TextView;

import com.belmetec.android.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AssistantManager {

    private Timer            mTimer;

    private TimerTask      mTask;

    private TextView         mTextView = null;

    private Random           mRandom;

    private String[]         mAssistants;

    private int              mSelection;
    
    private Context context;

    public AssistantManager(TextView mTextView) {
        this.mTextView = mTextView;
        context = mTextView.getContext();
        mRandom = new Random();
        mAssistants = context.getResources().getStringArray(R.array.assistant_message);
    }

    public void onStart() {
        // Skips when already running; onStop sets mTask to null, so a later onStart builds a fresh
        // timer.
        if (mTask == null || mTimer == null) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, so the text is set through post on the
                    // view.
                    mTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            // nextInt picks an index from 0 to length-1; an empty array would
                            // throw here.
                            mSelection = mRandom.nextInt(mAssistants.length);
                            mTextView.setText("示例提示：" + mAssistants[mSelection]);
                        }
                    });
                }
            };
            // The first hint appears at once, then a new one every 5000 ms.
            mTimer.schedule(mTask, 0, 5000);
        }
    }

    public void onStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.cancel();
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }
}
