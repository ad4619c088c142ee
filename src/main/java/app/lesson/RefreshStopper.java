/*
 * Runnable that turns off the swipe-refresh spinner of the fragment it holds.
 */
package app.lesson;

public class RefreshStopper implements Runnable {

	public final FormationsFragment fragment;
	
	public RefreshStopper(FormationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.refreshLayout.setRefreshing(false);
	}

}
