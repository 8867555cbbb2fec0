package org.veltelix.kbuckland;

/**
 * Implemented by the host activity. Fragments and the version dialog cast getActivity() to it.
 */
public interface MainCallBack {
    public void replaceFragment(int lv_fragmentNo);
    public void dialogVersionFinished();
}
