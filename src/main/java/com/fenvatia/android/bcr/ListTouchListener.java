/*
 * Closes all popups on every touch of the list, then returns gestureDetector's answer, so the
 * list's own touch handling runs only when the detector does not consume the event.
 */
package com.fenvatia.android.bcr;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener
{
    final AMain mainActivity; //Activity主对象
    ListTouchListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        mainActivity.dismissPopups();
        return mainActivity.gestureDetector.onTouchEvent(event);
    }
}
