/*
 * When the lesson audio finishes preparing, this shows the fragment's player bar. After the next
 * layout pass, it raises the remote box by the bar's measured height.
 */
package app.lesson;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * Gives access to the fragment's views through the task's playFragment field.
     */
    private final PlayFragment.AudioLoadTask loadTask;

    @Override
    public void onPrepared(MediaPlayer player) {
        // playView is assigned only when the fragment built the lesson views, so it can still be
        // null here.
        if (loadTask.playFragment.playView != null) {
            loadTask.playFragment.playView.setVisibility(View.VISIBLE);
            // The read is posted because the bar's new height is measured only in the layout pass
            // after setVisibility.
            loadTask.playFragment.playView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, loadTask.playFragment.playView.getMeasuredHeight());
                    Log.d("aaaaaa",loadTask.playFragment.playView.getMeasuredHeight()+"  ");
                    loadTask.playFragment.remoteBox.setLayoutParams(params);
                }
            });
        }
    }

    AudioPreparedListener(PlayFragment.AudioLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
