/*
 * Abstract base fragment with toast helpers, a random background picker and a default key handler
 * for subclasses.
 */
package com.branomex.finance.base;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.branomex.finance.R;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public abstract class FinanceBaseFragment extends Fragment {


    /**
     * Filled in onCreate with five identical entries, so randomBgColor always applies
     * common_bg_color.
     */
    private ArrayList<Integer> mBackgroundColors;
    private Random mRandom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and random generator are created before super.onCreate, so they already exist
        // while the superclass's onCreate runs.
        mRandom = new Random();
        mBackgroundColors = new ArrayList<Integer>();
        mBackgroundColors.add(R.color.common_bg_color);
        mBackgroundColors.add(R.color.common_bg_color);
        mBackgroundColors.add(R.color.common_bg_color);
        mBackgroundColors.add(R.color.common_bg_color);
        mBackgroundColors.add(R.color.common_bg_color);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs onCreate to have run, since mRandom and the list are null before it. nextInt returns a
     * value from 0 to size minus one.
     */
    public void randomBgColor(View layout) {
        int position = mRandom.nextInt(mBackgroundColors.size());
        if (position >= mBackgroundColors.size()) {
            position = position % mBackgroundColors.size();
        }
        layout.setBackgroundResource(mBackgroundColors.get(position));
    }

    public void showLongText(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void showShortText(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing string resource is caught and printed, so no toast appears and nothing is thrown.
     */
    public void showShortText(int resId) {
        try {
            Toast.makeText(getActivity(), getResources().getString(resId), Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showLongText(int resId) {
        try {
            Toast.makeText(getActivity(), getResources().getString(resId), Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 基类fragment根据逻辑实现
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragment itself has no onKeyDown. This default reports the key as not handled, and
        // subclasses override it.
        return false;
    }
}
