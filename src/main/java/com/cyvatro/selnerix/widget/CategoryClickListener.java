/*
 * Opens CategoryExploreActivity when a category's view is tapped, passing the category's name as
 * the "category.name" extra. Each listener is bound to a single Category at construction.
 */
package com.cyvatro.selnerix.widget;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.CategoryExploreActivity;
import com.cyvatro.selnerix.data.Category;

class CategoryClickListener implements View.OnClickListener {
    final CategoryGrid owner;
    private final Category category;

    CategoryClickListener(CategoryGrid parent, Category category) {
	owner = parent;
	this.category = category;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(owner.getContext(),
		CategoryExploreActivity.class);
	intent.putExtra("category.name", category.getName());
	owner.getContext().startActivity(intent);
    }

}
