/*
 * Fills a given LinearLayout with a row of indicator views and marks one as selected by swapping
 * its drawable and text color. TYPE_TEXT builds numbered TextViews; any other showType builds
 * ImageViews. The setters for count, drawables, colors, size, margin and params must run before
 * initView, which clears the layout, rebuilds the children and selects index 0. selectedViewIndex
 * then moves the mark, using oldIndex to restore the previously marked child.
 */
package com.lanrevik.swimmingpool.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可用来显示分组项的排序。动态生成一个有多个子控件的LinearLayout。<br>
 * 有两种模式可用来显示，即数字型TextView和图片型ImageView。
 */
public class GroupChooseView {
    private int childCount = 5;
    private int selectedImgResource = android.R.drawable.radiobutton_on_background;
    private int unselectedImgResource = android.R.drawable.radiobutton_off_background;

    private int textOnColor = Color.WHITE;
    private int textOffColor = Color.BLACK;
    private int textSize = 15;
    /**
     * -1 means no child is marked; otherwise it holds the index of the marked child, so only that
     * child needs resetting.
     */
    private int oldIndex = -1;
    private LinearLayout layParent;
    private int showType;
    private Context context;
    private LinearLayout.LayoutParams params;
    private int margin = 5;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_TEXT = 3;

    public GroupChooseView(Context context, LinearLayout layParent, int showType) {
        this.context = context;
        this.layParent = layParent;
        this.showType = showType;
    }

    public void setCount(int count) {
        this.childCount = count;
    }

    public void setImageResource(int selectedImgResource, int unSelectedImgResource) {
        this.selectedImgResource = selectedImgResource;
        this.unselectedImgResource = unSelectedImgResource;
    }

    public void setTextValue(int textOnColor, int textOffColor, int textSize) {
        this.textOnColor = textOnColor;
        this.textOffColor = textOffColor;
        this.textSize = textSize;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void initView() {
        // params is built only once, so setMargin calls after the first initView change nothing,
        // and params passed to setParams skip this margin entirely.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
        }
        layParent.removeAllViews();
        // The children were just removed, so the old mark no longer exists; without this reset,
        // selectedViewIndex(0) would return early whenever oldIndex was 0.
        oldIndex = -1;
        // A zero or negative count leaves the layout empty with nothing selected.
        if (childCount < 1) {
            return;
        }
        if (showType == TYPE_TEXT) {
            createTextView();
        } else {
            createView();
        }
        // 默认选中第一个
        selectedViewIndex(0);
    }

    public void setParams(LinearLayout.LayoutParams params) {
        this.params = params;
    }

    private void createView() {
        for (int i = 0; i < childCount; i++) {
            ImageView imgIcon = new ImageView(context);
            imgIcon.setImageResource(unselectedImgResource);
            layParent.addView(imgIcon, params);
        }
    }

    private void createTextView() {
        for (int i = 0; i < childCount; i++) {
            TextView txtVIcon = new TextView(context);
            txtVIcon.setGravity(Gravity.CENTER);
            // Labels start at 1, e.g. a count of 5 gives "1" to "5"; in this mode the drawables
            // serve as backgrounds.
            txtVIcon.setText(String.valueOf(i + 1));
            txtVIcon.setTextColor(textOffColor);
            txtVIcon.setTextSize(textSize);
            txtVIcon.setBackgroundResource(unselectedImgResource);
            layParent.addView(txtVIcon, params);
        }
    }

    public void selectedViewIndex(int index) {
        // Reselecting the already marked child does nothing.
        if (index == oldIndex) {
            return;
        }
        if (oldIndex != -1) {
            View view = layParent.getChildAt(oldIndex);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textOffColor);
                view.setBackgroundResource(unselectedImgResource);

            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(unselectedImgResource);
            }
        }
        oldIndex = index;
        // getChildAt returns null for an index outside the children, so neither branch runs and
        // nothing is marked, yet oldIndex still takes that index.
        View view = layParent.getChildAt(index);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textOnColor);
            view.setBackgroundResource(selectedImgResource);

        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(selectedImgResource);
        }
    }
}
