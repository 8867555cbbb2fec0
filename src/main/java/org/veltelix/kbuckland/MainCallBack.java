package org.veltelix.kbuckland;

/**
 * Implemented by the host activity. Fragments cast getActivity() to it; the version dialog casts
 * to EventVersionCallBack, which this extends.
 */
public interface MainCallBack extends EventVersionCallBack {
    public void replaceFragment(int lv_fragmentNo);
    public void dialogVersionFinished();
}
