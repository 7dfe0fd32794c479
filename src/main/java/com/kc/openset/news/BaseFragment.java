/*
 * onCreateView inflates the layout id that a subclass returns, without attaching it to a parent,
 * stores the context and then hands the view to the subclass's initView.
 */
package com.kc.openset.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(),null);
        // Set before initView so that subclass setup can already use context.
        context = getContext();
        initView(view);
        return view;
    }

    public abstract void initView(View view);
    public abstract int getLayoutId();
}
