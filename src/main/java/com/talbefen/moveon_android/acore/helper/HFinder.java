package com.talbefen.moveon_android.acore.helper;

import android.app.Activity;
import android.view.View;

public class HFinder
{
    /* Try to find view using "(T) view.findViewById()"
     * - No need cast to view, just make sure View type cast to suit with the calling view.
     * - Handle nullable object */

    public static <T extends View> T find(Activity activity, int id)
    {
        // The cast to T is erased here and happens at the caller, so a wrong view type throws
        // ClassCastException there and is not caught below.
        try
        {
            // Returns null when no view has this id.
            return activity.findViewById(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static <T extends View> T find(View view, int id)
    {
        try
        {
            return view.findViewById(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /* Try to find view using T.class.cast(view.findViewById())
     * - Make sure the view cast to suit the requester's view
     * - Handle nullable object */

    public static <T extends View> T find(Activity activity, int id, Class<T> clazz)
    {
        try
        {
            // Class.cast checks the type inside the try, so a mismatch is logged and gives null. A
            // missing id also gives null, since casting null returns null.
            return clazz.cast(activity.findViewById(id));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the Activity overload, but the search is limited to this view's subtree.
     */
    public static <T extends View> T find(View view, int id, Class<T> clazz)
    {
        try
        {
            return clazz.cast(view.findViewById(id));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
