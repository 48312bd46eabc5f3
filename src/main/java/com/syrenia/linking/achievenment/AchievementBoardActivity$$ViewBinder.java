/*
 * Fills the activity's list and root-layout fields from the inflated views by id, and nulls them
 * again on unbind. findRequiredView fails with the quoted field name in its message when a view is
 * missing, and castView converts the view to the field's type.
 */
package com.syrenia.linking.achievenment;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class AchievementBoardActivity$$ViewBinder<T extends AchievementBoardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.achievementRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.achievement_list, "field 'achievementRecyclerView'"), R.id.achievement_list, "field 'achievementRecyclerView'");
        target.rootView = finder.castView((View) finder.findRequiredView(source, R.id.rootCoor, "field 'rootView'"), R.id.rootCoor, "field 'rootView'");
    }

    @Override
    public void unbind(T target) {
        target.achievementRecyclerView = null;
        target.rootView = null;
    }
}
