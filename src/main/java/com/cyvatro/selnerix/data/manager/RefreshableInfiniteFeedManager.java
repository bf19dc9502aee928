/*
 * Drives a pull-to-refresh list that loads its items page by page, where subclasses implement
 * loadItems to fetch one page and report back through gotItems, setHasMoreItems and
 * onRefreshComplete, or through the callback from defaultJSONCallback. manage wires the views and
 * adapter and must run before refresh or pageRequested, since both use the views and adapter it
 * stores. A pull or a tap on the empty view calls refresh, which loads from offset 0 and replaces
 * the list; the adapter calls pageRequested, which appends the next page. The loading flag lets
 * only one load start at a time, and onRefreshComplete clears it. UI changes go through the
 * inherited post methods, so they run in queue order and are skipped once the manager is
 * destroyed.
 */
package com.cyvatro.selnerix.data.manager;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FeedItem;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selnerix.android.AsyncResultCallback;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.FeedItemAdapter;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.json.JsonModel;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all updating of ui for pull to refresh with an infinite list
 * Handles refresh
 * Displays feedback on errors
 */
public abstract class RefreshableInfiniteFeedManager<T extends FeedItem> extends DataManager implements PageRequestListener {

    private final Activity context;
    private final Class<T> itemClass;
    /**
     * Built from the item class's public no-argument constructor and used to create each parsed
     * item; it stays null if that constructor does not exist.
     */
    Constructor<T> itemConstructor;
    PullToRefreshAdapterViewBase refreshView;
    View footer;
    /**
     * Guards the check-and-set of loading in refresh and pageRequested, so two triggers cannot
     * both start a load.
     */
    private final Object loadingMutex = new Object();

   
    /**
     * Set when a load starts and cleared by onRefreshComplete.
     */
    private boolean loading;
    /**
     * Whether the current load replaces the list (true) or appends to it; onRefreshComplete reads
     * it to decide on scrolling and the empty view.
     */
    private boolean mIsRefresh;
    EmptyResultView emptyView;
    FeedItemAdapter<T> adapterInfinite;
    /**
     * An absolute time in milliseconds before which onRefreshComplete will not hide the indicator;
     * 0 means no wait.
     */
    long delayRefreshDone;
    private List<T> mInitialDataList;
    /**
     * When true and an initial list is given, manage shows that list without a request and turns
     * auto-loading off.
     */
    private boolean mInitialWidthFixData = false; 
    
    /**
     * Sent as the request size and also used as the threshold that decides whether more pages
     * exist.
     */
    private int mPageSize = 18;

    public List<T> getInitialDataList() {
        return mInitialDataList;
    }

    protected void setInitialDataList(List<T> initialDataList) {
        this.mInitialDataList = initialDataList;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }
    
    public int getPageSize() {
        return mPageSize;
    }

    public void clear() {
        adapterInfinite.clearItems();
    }

  
    /**
     * refresh calls this with offset 0 and clearData true; pageRequested calls it with the
     * adapter's current count and false.
     */
    protected abstract void loadItems(int offset, int pageSize, boolean clearData);

   

    public RefreshableInfiniteFeedManager(Activity context, Class<T> itemClass) {
        this(context, itemClass, null, false);
    }
    
    public RefreshableInfiniteFeedManager(Activity context, Class<T> itemClass, List<T> initDataList, boolean initWidthFixData) {
        this.context = context;
        this.itemClass = itemClass;
        delayRefreshDone = 0;
        loading = false;
        
        setInitialDataList(initDataList);
        mInitialWidthFixData = initWidthFixData;
        
        try {
            itemConstructor = itemClass.getConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
    }

    public void manage(PullToRefreshAdapterViewBase refreshView, FeedItemAdapter<T> adapter) {
        this.refreshView = refreshView;
        // The layout holds the empty view beside the list; setEmptyView moves it inside.
        this.refreshView.setEmptyView(((View) refreshView.getParent()).findViewById(R.id.empty));
        
        this.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refresh();
            }
        });
        
        
        // The footer is inflated without a parent, attached only when the list is a ListView, and
        // stays hidden until a page is requested.
        AdapterView list = (AdapterView) this.refreshView.getRefreshableView();
        footer = LayoutInflater.from(context).inflate(R.layout.loading_toast, null);
                
        if (list instanceof ListView) {
            ((ListView) list).addFooterView(footer);
        }
        footer.setVisibility(View.GONE);
        
        adapterInfinite = adapter;
        list.setAdapter(adapterInfinite);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterInfinite.createClickListener().onItemClick(adapterInfinite.getItemAt(position), view);
            }
        });
        
        if (list instanceof ListView) {
            ((ListView) list).setItemsCanFocus(true);
        }
        
        

        // Looked up inside refreshView because setEmptyView has just moved the empty view there.
        emptyView = (EmptyResultView) this.refreshView.findViewById(R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a deadline 500 ms ahead. For example, if the response arrives after 200 ms,
                // onRefreshComplete waits another 300 ms before hiding the indicator.
                delayRefreshDone = System.currentTimeMillis() + 500;
                refresh();
            }
        });
        emptyView.setClickable(true);
        emptyView.setVisibility(View.GONE);
        
        // The initial list is shown as a refresh, and because the flag is true, auto-loading is
        // switched off, so no request is made.
        if (getInitialDataList() != null && mInitialWidthFixData) {
            gotItems(getInitialDataList(), true);
            adapterInfinite.setAutoLoad(mInitialWidthFixData == false);
        }
        else if (adapterInfinite.isAutoLoad()) {
            refresh();
        }
    }
    
   
    /**
     * A call made while a load is running is ignored, and no new request is queued.
     */
    public void refresh() {
        synchronized (loadingMutex) {
            if (!loading) {
                loading = true;
                refreshView.setRefreshing();
                setIsRefresh(true);
                // The refresh requests from offset 0 and clears the adapter.
                loadItems(0, getPageSize(), isRefresh());
            }    
        }
        
    }

    /**
     * The infinite list requests another page. Loads the next page of items.
     * 
     * @see com.selnerix.android.PageRequestListener#pageRequested()
     */
    @Override
    synchronized public void pageRequested() {
        synchronized (loadingMutex) {
            if (!loading) {
                loading = true;
                // Shows the footer and, if present, the loading view; onRefreshComplete hides both
                // again.
                footer.setVisibility(View.VISIBLE);
                
                if (refreshView.findViewById(R.id.loading) != null) {
                    refreshView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                }
                setIsRefresh(false);
                if (adapterInfinite.isAutoLoad()) {
                    // Loads only while the adapter allows auto-loading; the offset is the current
                    // count, e.g. 36 items already shown gives offset 36.
                    loadItems(adapterInfinite.getCount(), getPageSize(), isRefresh());
                }
            }
        }
        
    }

    

    /**
     * Changes the adapter through post, so the returned size is known before the items are added.
     * Clearing and adding run in the same runnable, so no empty state is drawn between them.
     */
    protected int gotItems(final List<T> fromList, final boolean isRefresh) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    adapterInfinite.clearItems();
                }
                adapterInfinite.addItems(fromList);
                adapterInfinite.notifyDataSetChanged();
            }
        });
        return fromList.size();
    }
  
    /**
     * Auto-loading changes at once, but the empty view is shown through post, based on the item
     * count read when this method is called.
     */
    protected void setHasMoreItems(boolean more) {
        if (adapterInfinite != null) {
            adapterInfinite.setAutoLoad(more);
            if (adapterInfinite.getCount() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        
    }

    protected boolean isLoading() {
        return loading;
    }

    /**
     * @return the isRefresh
     */
    protected boolean isRefresh() {
        return mIsRefresh;
    }

    /**
     * @param isRefresh the isRefresh to set
     */
    protected void setIsRefresh(boolean isRefresh) {
        this.mIsRefresh = isRefresh;
    }

    /**
     * The UI update waits max(0, delayRefreshDone - now); with the default deadline of 0 it runs
     * as soon as the queue reaches it.
     */
    protected void onRefreshComplete() {
        loading = false;
        
        // keep the indicator on a little longer if no data
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
                if (refreshView.getRefreshableView() instanceof AbsListView) {
                    AbsListView list = (AbsListView)refreshView.getRefreshableView();
                    // After a refresh with results, the list scrolls back to the top; any load
                    // that ends with no items shows the empty view.
                    if (isRefresh()) {
                        if (adapterInfinite.getCount() > 0) {
                            list.setSelection(0);
                            emptyView.setVisibility(View.GONE);
                        }
                        else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (adapterInfinite.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }

                if (refreshView.findViewById(R.id.loading) != null) {
                    refreshView.findViewById(R.id.loading).setVisibility(View.GONE);
                }
                refreshView.invalidate();
                footer.setVisibility(View.GONE);
                
            }
        }, Math.max(0, delayRefreshDone - System.currentTimeMillis()));
        
    }
    
    /**
     * Handles a feed item from json, in the property itemArrayName
     */
    public BaseRequest<JSONObject> defaultJSONCallback(final boolean isRefresh, final String itemArrayName) {
        // Gives a callback that parses the array named itemArrayName into items and reports the
        // items, whether more exist, and completion to this manager.
        return new AsyncResultCallback<JSONObject>() {

            @Override
            public void processResult(String url, JSONObject response, AjaxStatus raw)
                    throws IOException, IllegalAccessException, InstantiationException,
                    InvocationTargetException, JSONException {
                
                boolean hasMore = false;
                ArrayList<T> items = new ArrayList<T>();
                // A 204 or 404 status counts as an empty result, so the list is cleared on refresh
                // and the empty view can appear.
                if (raw.getCode() == 204 || raw.getCode() == 404){
                     Log.w("feeditem", "JSON request got 204 no content or 404.");
                }
                else if (LoginHelper.isSuccessResponse(raw)) {
                    JSONArray arr = response.optJSONArray(itemArrayName);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            // Each element becomes a new item through the no-argument constructor,
                            // and the cast needs T to implement JsonModel.
                            T item = itemConstructor.newInstance();
                            ((JsonModel) item).fromJSON(arr.getJSONObject(i));
                            items.add(item);
                        }
                    }    
                }
                else {
                    // Any other unsuccessful status raises an error instead of reporting an empty
                    // page.
                    throw new IOException("Error from server: " + raw.getCode());
                }
                gotItems(items, isRefresh);
                // A full page means more may follow, e.g. 18 items with page size 18 gives true
                // and 17 gives false.
                hasMore = items.size() >= RefreshableInfiniteFeedManager.this.getPageSize();
                setHasMoreItems(hasMore);
            }

            @Override
            public void onException(Throwable error, String url, JSONObject response,
                    AjaxStatus status) {
                if (adapterInfinite != null && emptyView != null) {
                    setHasMoreItems(false);
                    // A 503 whose message contains that maintenance text shows the maintenance
                    // error; every other failure shows the network error.
                    if (status.getCode() == 503 && status.getMessage() != null && status.getMessage().contains("ExampleSite is experiencing technical difficulties")) {
                        emptyView.showMaintenanceError();
                    } else {
                        emptyView.showNetworkError();
                    }
                }

                if (error != null) {
                  error.printStackTrace();  
                }
                
            }

            @Override
            public void onFinally(String url, JSONObject response, AjaxStatus status) {
                // Clears the loading flag and resets the indicator and footer when the request
                // ends.
                onRefreshComplete();
            }
            
           
        };
    }
 

    @Override
    public View getEmptyView() {
        return this.emptyView;
    }

    @Override
    public void destroy() {
        // Runs first so that runnables already posted are dropped before the views and adapter
        // below are set to null.
        super.destroy();
        if (refreshView != null) {
            if (refreshView.getRefreshableView() != null) {
                ((AdapterView) refreshView.getRefreshableView()).setOnItemClickListener(null);
            }
            refreshView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener)null);
            refreshView.removeAllViews();
        }
        refreshView = null;
        if (adapterInfinite != null) {
            adapterInfinite.clearItems();
            adapterInfinite.clearPageListener();
        }
        adapterInfinite = null;
        footer = null;
        emptyView = null;
    }

  

    /**
     * Shows a list supplied from outside as if it were a refresh, without calling loadItems.
     */
    public void updateViewByData(final List<T> listData, final boolean hasMoreItem) {
        // This replaces the initial data even with null.
        setInitialDataList(listData);
        if (listData != null) {
            setIsRefresh(true);
            
            gotItems(listData, true);
            onRefreshComplete();
        }
        
        if (refreshView != null && refreshView.getRefreshableView() != null 
                && refreshView.getRefreshableView() instanceof AbsListView) {
            AbsListView list = (AbsListView)refreshView.getRefreshableView();
            list.setSelection(0);
        }
        // Posted so it runs after the runnable queued by gotItems, and the count it checks then
        // includes the new items.
        post(new Runnable() {
            @Override
            public void run() {
                setHasMoreItems(hasMoreItem);
            }
        });
    }


   

}
