/*
 * List row that introduces the adapter's instructable: its title, a flag reading introduction or,
 * for sponsored items, sponsored, its view, favorite and comment counts, and a byline with author
 * and publish date. The step passed in is only handed back by getStep.
 */
package com.cyvatro.selnerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.data.User;
import com.selnerix.android.stupid.Util;

class IntroductionStepItem implements StepItem {

    final InstructableAdapter2 adapter;

    private String stepId;

    private Step step;

    IntroductionStepItem(InstructableAdapter2 adapter, String stepId, Step step) {
        super();
        this.adapter = adapter;
        this.stepId = stepId;
        this.step = step;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored; inflating with no
        // parent means the layout root's own layout params are not applied.
        View view;

        view = LayoutInflater.from(adapter.context).inflate(R.layout.step_introduction, null,
                false);

        AQuery holder = new AQuery(view);
        holder.id(R.id.title).getTextView().setText(adapter.instructable.getTitle());
        holder.id(R.id.flag).getTextView().setText(R.string.label_introduction);
        // The sponsored label overwrites the introduction label, so only one of them shows.
        if (adapter.instructable.getSponsoredFlag()) {
            holder.id(R.id.flag).getTextView().setText(R.string.label_sponsored);
        }
        holder.id(R.id.viewed).getTextView().setText(Util.simpleNumberString(adapter.instructable.getViews()));
        holder.id(R.id.favorite).getTextView().setText(
                Util.simpleNumberString(adapter.instructable.getFavorites()));
        holder.id(R.id.comments).getTextView()
                .setText(Util.simpleNumberString(adapter.instructable.getComments()));

        StringBuilder authorLine = new StringBuilder();
        User author = adapter.instructable.getAuthor();
        // Builds "<by> <name> <on> <date>" from string resources. With no author, the name part is
        // the unknown-author text in brackets followed by a space, e.g. "[<unknown>] ".
        authorLine.append(adapter.context.getString(R.string.author_string_by)).append(" ")
                .append((author != null) ? author.getScreenName() : "[" + adapter.context.getString(R.string.unknown_author) + "] ")
                .append(" ").append(adapter.context.getString(R.string.author_string_on))
                .append(" ").append(Util.humanDate(adapter.instructable.getPublishDate()));

        holder.find(R.id.author).getTextView().setText(authorLine.toString());

        return view;
    }

    @Override
    public StepType getType() {
        return StepType.Introduction;
    }

    @Override
    public Step getStep() {
        return step;
    }

}
