/*
 * Shows progress while an instructable uploads or publishes, acting as the uploader's listener for
 * messages and results. On a successful publish, it fetches the published instructable from the
 * API and replaces the activity's content with a published screen that has share and finish
 * buttons. On a successful plain upload, it finishes the current activity and reopens the editor
 * at the same page. isPublishing picks both the title and which of these two paths runs.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.browse.BaseFragment;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.service.UploadListener;
import com.cyvatro.selnerix.service.UploaderClient;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UploadFragment extends BaseFragment implements UploadListener {
    /**
     * Cleared in onDestroy after it is detached and its listener removed.
     */
    private UploaderClient uploadService;
    /**
     * Set in onCreateView only when attached; FinishedClickListener finishes it.
     */
    Activity activity;
    private View rootView;
    /**
     * Must be set before onCreateView to pick the title, and before a result arrives to pick the
     * path.
     */
    private boolean isPublishing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setPublishing(boolean published) {
        isPublishing = published;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadService != null) {
            // Detaching and removing the listener stops the service from calling back into this
            // destroyed fragment.
            uploadService.detach();
            uploadService.setListener((UploadListener) null);
            uploadService = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uploads_new, vg, false);
        final AQuery vf = new AQuery(rootView);
        vf.id(R.id.title).getTextView().setText(isPublishing ? R.string.label_publishing : R.string.label_uploading);
        // When detached, the title is set but the finished button gets no listener.
        if (getActivity() == null) {
            return rootView;
        }
        activity = getActivity();
        vf.id(R.id.finished).getView().setOnClickListener(new FinishedClickListener(this));
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
        // Every item from menu_done is hidden, so the fragment adds no visible menu entries.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMessage(String message) {
        final AQuery vf = new AQuery(rootView);
        ((AQuery) vf.id(R.id.message)).text((CharSequence) message);
    }

    @Override
    public void onResult(int type, Bundle bundle) {
        boolean isError = bundle.getBoolean("arg.selnerix.iserror");
        String message = bundle.getString("com.cyvatro.instructable.uploading.message");
        // The message is shown for errors and successes alike; an error result does nothing
        // further.
        onMessage(message);

        try {
            if (!isError) {
                final String json = bundle.getString("arg.selnerix.ible");
                // The result carries the instructable as a JSON string; clearing its filename
                // happens before either path uses it.
                final Instructable ible = CreateActivity.loadFromFile(getActivity(), json, null);
                ible.setFilename(null);
                if (isPublishing) {
                    String url = ApiClient.forMethod("showInstructable").withId(ible.getId()).getUrl();
                    try {
                        // Replaces the URL with one built from the UTF-8 URL-encoded id; if
                        // encoding throws, the raw-id URL from above is used.
                        url = ApiClient.forMethod("showInstructable").withId(URLEncoder.encode(ible.getId(), "utf-8")).getUrl();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The response flows through PublishedInstructableCallback to
                    // parseInstructable and then showPublished.
                    LoginHelper.fetchJsonWithOptions(url, getActivity(), false, true, new PublishedInstructableCallback(this));

                } else {
                    final int currentPage;
                    if (getActivity() instanceof CreateActivity) {
                        currentPage = ((CreateActivity) (getActivity())).getCurrentPage();
                    } else {
                        // -6 is the page passed when the host is not a CreateActivity.
                        currentPage = -6;
                    }
                    getActivity().finish();
                    // The finishing activity is still used as context to reopen the editor on the
                    // same instructable and page.
                    CreateActivity.edit(getActivity(), ible, currentPage);
                }
            }
        } catch (Exception e) {
            // Any failure while loading or navigating is printed and swallowed, leaving the
            // progress view as it is.
            e.printStackTrace();
        }
    }


    Instructable parseInstructable(JSONObject json) {
        Instructable ible;
        try {
            // Null JSON is only logged; parsing still runs, and any Throwable from fromJSON makes
            // the result null.
            if (json == null) {
                Log.e("DetailActivity", "failed loading ible: no json came back");
            }
            ible = new Instructable();
            ible.fromJSON(json);
        } catch (Throwable e) {
            Log.i("FAILURE", "Load Failure");
            ible = null;
        }
        return ible;
    }

    void showPublished(Instructable ible) {
        View detail = LayoutInflater.from(getActivity()).inflate(R.layout.create_published, null);
        // Replaces the activity's whole content with the published layout, so the buttons are
        // looked up on the activity.
        getActivity().setContentView(detail);
        getActivity().findViewById(R.id.finished).setOnClickListener(new FinishActivityClickListener(this));
        getActivity().findViewById(R.id.share_facebook).setOnClickListener(new ShareFacebookClickListener(this, ible));
        getActivity().findViewById(R.id.share_email).setOnClickListener(new ShareEmailListener(this, ible));
        getActivity().findViewById(R.id.share_text).setOnClickListener(new ShareLinkListener(this, ible));
    }
}
