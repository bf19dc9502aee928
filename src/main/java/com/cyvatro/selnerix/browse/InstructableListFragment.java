/*
 * Shows a pull-to-refresh list of instructables from a URL given in the arguments, with a login
 * panel stacked over it for feeds that need a signed-in user. onCreateView builds both views, and
 * setupView creates the feed manager through the overridable createFeedManager and getLayoutId.
 * The panel's buttons lead to sign-up, whose result returns through onActivityResult, or to
 * LoginCallback; on success, each path hides the panel and refreshes. Subclasses such as
 * ContestEntriesFragment reuse the views and feed manager through package fields and getters.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.EventBusHolder;
import com.cyvatro.selnerix.adapter.InstructableAdapter;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

public class InstructableListFragment extends FilteredListFragment implements ActionCallback {

    /**
     * Built in setupView during onCreateView, so it is null before the view exists.
     */
    RefreshableInfiniteFeedManager<Instructable> feedManager;
    String keywords;
    String category;
    /**
     * True while filter index 0 is selected. Set in onCreate and on every tab change.
     */
    boolean isFirstTab = true;
    
    private boolean hideQueryBar = false;
    private boolean userLoggedIn = false;
    
    /**
     * Read by setupView, so it only takes effect when set before onCreateView.
     */
    public void setHideQueryBar(boolean hideQueryBar) {
        this.hideQueryBar = hideQueryBar;
    }
    
    public boolean isHideQueryBar() {
        return hideQueryBar;
    }
    
    /**
     * Copied into the adapter when the view is built, so later changes do not reach an existing
     * adapter.
     */
    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    /**
     * Uses the same argument keys as ContestEntriesFragment.newInstance. Only fragments needing
     * login join the main event bus, while onDestroy leaves it in every case.
     */
    public static InstructableListFragment newInstance(String urlString, boolean requiresLogin, String responseKey, int imageId, int messageId) {
        InstructableListFragment fragment = new InstructableListFragment();
        Bundle args = new Bundle();
        args.putString("url", urlString);
        args.putBoolean("requireLogin", requiresLogin);
        args.putString("fieldName", responseKey);
        args.putInt("messageId", messageId);
        args.putInt("imageId", imageId);
        fragment.setArguments(args);
        if(requiresLogin) {
            EventBusHolder.getMainBus().add(fragment);
        }
        return fragment;
    }

    @Override
    public void onIndexChanged(int index) {
        isFirstTab = (index==0);
        feedManager.refresh();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
        if(feedManager!=null) feedManager.refresh();
    }

    /**
     * Both values are stored before refreshing, so the load that follows sees them together.
     */
    public void setKeywordsAndCategory(String keywords, String category) {
        this.keywords = keywords;
        this.category = category;
        if(feedManager!=null) feedManager.refresh();
    }
    
    public String getKeywords() {
        return keywords;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keywords", keywords);
    }

    private View rootLayout;
    protected View listView;
    protected View loginView;
    protected EmptyResultView emptyResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keywords already set through a setter take priority over the saved copy.
        if(savedInstanceState != null && keywords == null) {
            keywords = savedInstanceState.getString("keywords");
        }
        isFirstTab = (getFilterIndex()==0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both children fill the RelativeLayout. loginView is added second, so it draws above the
        // list.
        boolean requiresLogin = getArguments().getBoolean("requireLogin");
        
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loginView = inflater.inflate(R.layout.login_needed_following, container, false);
        View layout = setupView(inflater, container);
        rootLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(loginView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // With login required, which child is visible depends on whether a user is signed in now,
        // and the panel gets its message and button listeners. Otherwise the panel stays hidden.
        if(requiresLogin) {
	        if(LoginHelper.getCurrentUser()==null) {
	            listView.setVisibility(View.GONE);
	            loginView.setVisibility(View.VISIBLE);
	        } else {
	            listView.setVisibility(View.VISIBLE);
	            loginView.setVisibility(View.GONE);
	        }
	        // emptyResultView is only set on this path, which onComplete uses to recognise
	        // login-gated feeds.
	        emptyResultView = (EmptyResultView) loginView.findViewById(R.id.empty1);
	        emptyResultView.showMessage(R.string.not_login_text, R.drawable.icon_no_following);
	        loginView.findViewById(R.id.signup).setOnClickListener(new SignUpClickListener(this));
	        loginView.findViewById(R.id.login).setOnClickListener(new LoginClickListener(this));
        } else {
            loginView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        this.rootLayout = rootLayout;

        return rootLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// 0xff is the request code SignUpClickListener uses, and only RESULT_OK swaps to the list
    	// and reloads.
    	if(requestCode == 0xff)
    		if(resultCode == Activity.RESULT_OK){
	    		loginView.setVisibility(View.GONE);
	            listView.setVisibility(View.VISIBLE);
                feedManager.refresh();
    		}
    }
    /**
     * Assigns listView and feedManager, which onCreateView uses straight after. The feed manager
     * is created before the adapter because the adapter takes it as an argument.
     */
    private View setupView(LayoutInflater inflater, ViewGroup container) {
        int messageId = getArguments().getInt("messageId");
        int imageId = getArguments().getInt("imageId");
        listView = inflater.inflate(getLayoutId(), container, false);
        if(isHideQueryBar()) {
            listView.findViewById(R.id.query_bar).setVisibility(View.GONE);
        }
        EmptyResultView empty = (EmptyResultView)listView.findViewById(R.id.empty);
        empty.showMessage(messageId, imageId);

        feedManager = createFeedManager();
        PullToRefreshAdapterViewBase feedView = (PullToRefreshAdapterViewBase)listView.findViewById(R.id.exploreList);
        // 30 is only an initial capacity; the list starts empty.
        List<Instructable> initialItems = new ArrayList<Instructable>(30);
        InstructableAdapter adapter = 
            new InstructableAdapter(getActivity(), initialItems, feedManager, 
                    new InstructableClickHandler(this), userLoggedIn);

        feedManager.manage(feedView, adapter);
        return listView;
    }

    /**
     * Overridden by subclasses. setupView looks up the empty and exploreList views in this layout,
     * and also query_bar when the bar is hidden.
     */
    protected int getLayoutId() {
        return R.layout.category;
    }

    /**
     * The default is an ExploreFeedManager built from the arguments, while ContestEntriesFragment
     * returns an InstructableFeedManager instead.
     */
    protected RefreshableInfiniteFeedManager<Instructable> createFeedManager() {
        boolean requiresLogin = getArguments().getBoolean("requireLogin");
        String urlString = getArguments().getString("url");
        String responseKey = getArguments().getString("fieldName");        
        return new ExploreFeedManager(this, getActivity(), Instructable.class, 
            requiresLogin, urlString, responseKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(feedManager!=null) feedManager.destroy();
        // Clears the login listener, which holds this fragment, then leaves the event bus.
        loginView.findViewById(R.id.login).setOnClickListener(null);
        EventBusHolder.getMainBus().remove(this);
    }

    @Override
    public void onComplete() {
        // On a login-gated feed, an empty screen name posts ShowProgressRunnable and a present one
        // posts HideProgressRunnable. Other feeds post RefreshRunnable once the root layout
        // exists.
        if(getActivity()==null) return;
        if(emptyResultView!=null) {
            if(Util.isEmpty(LoginHelper.getCurrentScreenName())) {
            	postIfAttached(new ShowProgressRunnable(this));
            } else { 
            	postIfAttached(new HideProgressRunnable(this));
            }
        } else if(rootLayout!=null) {
            postIfAttached(new RefreshRunnable(this));
        }
    }

    protected RefreshableInfiniteFeedManager<Instructable> getFeedManager() {
        return feedManager;
    }

    /**
     * Returns the RelativeLayout root, which is null until onCreateView has run.
     */
    @Override
    protected View getContentView() {
        return rootLayout;
    }
    
}
