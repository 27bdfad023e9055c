/*
 * Section header row: after inflation it caches the title text view and a spacer view, hides the
 * spacer, and forwards text, background, color and visibility setters to them; setters need
 * onFinishInflate to have run first, as both fields start null.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.ViewFinder;

public class ItemOrganizationObjective extends LinearLayout {

    public TextView sectionText = null;

    public View spaceView = null;


    public ItemOrganizationObjective(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sectionText = (TextView) ViewFinder.findView(this, R.id.section_text);
        spaceView = ViewFinder.findView(this, R.id.view_space);
        // The divider starts hidden; setDividerVisble can show it again.
        spaceView.setVisibility(View.GONE);
    }


    /**
     * 设置分割线是否可见
     */
    public void setDividerVisble(int visble) {
        // Expects a View visibility constant, such as View.VISIBLE.
        spaceView.setVisibility(visble);
    }

    /**
     * 设置小标题内容
     */
    public void setSectionTitle(String sectionTitle) {
        sectionText.setText(sectionTitle);
    }

    /**
     * 设置小标题背景颜色
     */
    public void setSectionTitleBackground(int background) {
        // Takes a drawable resource id, not a color.
        sectionText.setBackgroundResource(background);
    }

    /**
     * 设置小标题文字颜色
     */
    public void setSectionTitleColor(int textcolor) {
        // Takes a resolved color value, not a resource id.
        sectionText.setTextColor(textcolor);
    }
}
