/*
 * The idle screen, fragment 0, which has no graphics or sound: on creation it sets MyImageMap's
 * screen number to 0 and keeps the host as a MainCallBack, then inflates mainpanel0.
 */
package org.veltelix.kbuckland;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MainFrag0 extends Fragment {
    private static final String TAG = "MainFrag0";
    private static MainCallBack callback;
    private View myView;

    static MainFrag0 newInstance() {
        return new MainFrag0();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyImageMap.setCurrentScreenNo(0);  // Graphics not used
        // Throws ClassCastException if the host does not implement MainCallBack; being static, the
        // reference is shared by all instances.
        callback = (MainCallBack) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent drops the root view's layout_ attributes from the XML.
        myView = inflater.inflate(R.layout.mainpanel0, null);
        return myView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
