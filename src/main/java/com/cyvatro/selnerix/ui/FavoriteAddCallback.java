package com.cyvatro.selnerix.ui;

import com.selnerix.android.BaseRequest;

class FavoriteAddCallback extends BaseRequest<String> {
    
    final FavoriteActionView owner;
    private final BaseRequest callback;
    
    FavoriteAddCallback(FavoriteActionView owner, BaseRequest callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public void doCallback(String urlString, String result, com.androidquery.callback.AjaxStatus response) {
        onFavoriteResponse(urlString, result, response);
    }
    
    public void onFavoriteResponse(String urlString, String result, com.androidquery.callback.AjaxStatus response) {
        // A null response, a response.getCode() other than 200, or any body except "false" (case
        // ignored) counts as failure; the outcome goes to the wrapped callback.
        boolean success = response != null && response.getCode() == 200 && "false".equalsIgnoreCase(result);
        callback.doCallback(urlString, success, response);
    }
}
