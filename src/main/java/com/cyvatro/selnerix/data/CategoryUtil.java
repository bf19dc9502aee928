/*
 * Keeps one process-wide ordered list of categories, seeded at class load with six defaults that
 * have no channels, and merges in the list the server returns. loadCategories asks LoginHelper for
 * categories only while sCategoryLoaded is false. Its callback drops the All entry and calls
 * mergeCategories, which gives matching categories the server's channels and appends new ones.
 * sCategoryLoaded stays false after an empty reply or a merge error, so a later call fetches
 * again. getCategories hands out the live list, whose order the create screen's spinners index
 * into.
 */
package com.cyvatro.selnerix.data;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

public class CategoryUtil {
    private final static List<Category> sCategories = new ArrayList<Category>();
    static boolean sCategoryLoaded = false;

    static {
        initializeCategories();
    }

    /**
     * Initializes categories with default information.
     */
    private static void initializeCategories() {
        for (String catStr : new String[]{
                "Technology", "Workshop", "Living", "Food", "Play", "Outside"
        }) {
            sCategories.add(createCategory(catStr));
        }
    }

    private static Category createCategory(String catStr) {
        // The display name is Util.capitalize of the key, and the fragment is category- plus the
        // key and a slash, so Food gives category-Food/. Only the key all gets an empty fragment.
        return new com.cyvatro.selnerix.data.Category(Util.capitalize(catStr), catStr, "all".equals(catStr) ? "" : "category-" + catStr + "/");
    }

    public static List<Category> getCategories() {
        return sCategories;
    }

    public static void loadCategories(final Context ctx) {
        if (!sCategoryLoaded) {
            LoginHelper.loadCategories(ctx, new BaseRequest<List<Category>>() {
                @Override
                public void doCallback(String id, List<Category> result, AjaxStatus error) {
                    // A null or empty reply shows a network error toast and leaves the loaded flag
                    // false.
                    if (result == null || result.size() == 0) {
                        LoginHelper
                                .showErrorToast(
                                        ctx,
                                        error,
                                        ctx.getString(R.string.error_network_ibles_com));
                        sCategoryLoaded = false;
                    } else {
                        for (Category category : result) {
                            // Removes only the first entry named All, ignoring case. The break
                            // ends the loop right after the removal, so iteration does not
                            // continue over the changed list.
                            if ("All".equalsIgnoreCase(category.getName())) {
                                result.remove(category);
                                break;
                            }
                        }
                        mergeCategories(result);
                    }
                }

            });
        }
    }

    // merges updated results with the current list of categories
    static void mergeCategories(List<Category> result) {
        boolean error = false;

        for (int i = 0; i < result.size(); ++i) {
            com.cyvatro.selnerix.data.Category cat = result.get(i);

            boolean found = false;

            for (int j = 0; j < sCategories.size(); ++j) {
                try {
                    // Matching ignores case. An existing entry keeps its display name, fragment
                    // and position and only takes the new channel list.
                    if (sCategories.get(j).getName().equalsIgnoreCase(cat.getName())) {
                        sCategories.get(j).setChannels(cat.getChannels());
                        found = true;
                        break;
                    }
                } catch (Exception e) {
                    // An exception while comparing, such as a null name, marks the merge as
                    // failed, but the loop goes on.
                    error = true;
                }

            }

            if (!found) {
                // Unmatched server categories are appended, so the defaults keep their indices.
                sCategories.add(cat);
            }

        }

        sCategoryLoaded = !error;
    }

    /**
     * Returns the first case-insensitive match, or null.
     */
    public static Category getCategoryByName(String catName) {
        Category category = null;

        for (int i = 0; i < sCategories.size(); ++i) {
            if (sCategories.get(i).getName().equalsIgnoreCase(catName)) {
                category = sCategories.get(i);
                break;
            }
        }

        return category;
    }

    /**
     * Returns the index of the first case-insensitive match. A name with no match also gives 0,
     * the same as the first category.
     */
    public static int getCategoryIndex(String catName) {
        int index = 0;

        for (int i = 0; i < sCategories.size(); ++i) {
            if (sCategories.get(i).getName().equalsIgnoreCase(catName)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Searches only the given category's channels and returns null when none matches.
     */
    public static Channel getCategoryChannelByName(Category cat,
            String channelName) {
        Channel channel = null;

        for (int i = 0; i < cat.getChannels().size(); ++i) {
            if (cat.getChannels().get(i).getName()
                    .equalsIgnoreCase(channelName)) {
                channel = cat.getChannels().get(i);
                break;
            }
        }

        return channel;
    }

}
