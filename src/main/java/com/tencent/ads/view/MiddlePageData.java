/*
 * Parses the JSON for an ad's middle page into a title, a head, parallel arrays of item types and
 * item contents, and a click URL. It also delivers cached JSON to a handler Message.
 * parseMidPageJson is the only way to get an instance and returns null on any parse error.
 * fetchMiddelPageJson looks the JSON up in the static JSONMAP under h.X(url) and puts it in
 * message.obj, sending at once on a hit or from a new thread on a miss.
 */
package com.tencent.ads.view;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.utility.h;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现广告中间页数据的解析
 */

public class MiddlePageData
{

    private String title, head;

    /**
     * 内容
     */
    private String[] contents;

    /**
     * 内容类型
     */
    private String[] types;

    private String clickUrl;
    
    /**
     * Private, so instances come only from parseMidPageJson, which either fills every field or
     * returns null.
     */
    private MiddlePageData()
    {   
        
    }

    
    protected String[] getContents()
    {
        return contents;
    }

    protected String getHead()
    {
        return head;
    }

    protected String getTitle()
    {
        return title;
    }

    protected String[] getTypes()
    {
        return types;
    }

    protected String getClickUrl()
    {
        return clickUrl;
    }

    /**
     * Expects an object with title, head, content and client_click_url, where content holds a JSON
     * array whose items each have type and content. Example: content
     * [{type:a,content:x},{type:b,content:y}] gives types {a,b} and contents {x,y}. Any missing
     * key or malformed text throws JSONException, and null is returned instead of a partly filled
     * object.
     */
    protected static MiddlePageData parseMidPageJson(String json)
    {
        MiddlePageData mpd = null;
        try
        {
            mpd = new MiddlePageData();
            JSONObject jo = new JSONObject(json);
            mpd.title = jo.getString("title");
            mpd.head = jo.getString("head");
            String content = jo.getString("content");
            JSONArray array = new JSONArray(content);
            // types and contents are parallel: index i in both comes from array item i, so they
            // always have equal length. An empty array gives two empty arrays, not null.
            String[] types = new String[array.length()];
            String[] contents = new String[array.length()];
            int i = 0;
            for (i = 0; i < array.length(); i++)
            {
                JSONObject theJb = array.getJSONObject(i);
                types[i] = theJb.getString("type");
                contents[i] = theJb.getString("content");
            }
            mpd.types = types;
            mpd.contents = contents;
            mpd.clickUrl = jo.getString("client_click_url");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            mpd = null;
        }

        return mpd;
    }

    /**
     * 获取广告的中间页数据
     * @param message
     * @param url
     */
    public final static void fetchMiddelPageJson(final Message message, final String url)
    {
        // With no Message or an empty url nothing is sent, so the message's target never hears
        // back.
        if (message==null || TextUtils.isEmpty(url))
        {
            return ;
        }
        String key = h.X(url);
        // On a cache hit the message is sent synchronously on the calling thread.
        if(JSONMAP.containsKey(key))
        {
            String json = JSONMAP.get(key);
            message.obj = json;
            message.sendToTarget();
            return ;
        }
        
        // On a miss a new thread repeats the lookup and sends the message anyway. If the key is
        // still absent, obj is null, so the handler must accept a null JSON string.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String json = JSONMAP.get(h.X(url));
                message.obj = json;
                message.sendToTarget();
            }
        }).start();
    }
    
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("MP:[");
        sb.append("title=").append(title);
        sb.append(",head=").append(head);
        sb.append(",click=").append(clickUrl);
               
        // Items are printed only when both arrays are set. Indexing contents by types.length
        // relies on the two arrays being parallel.
        if(types != null && contents != null)
        {
            sb.append(",array[");
            for(int i = 0 ; i < types.length ; i++)
            {
                sb.append("<").append(types[i]).append("-").append(contents[i]).append(">");
            }
            sb.append("]");
            
        }
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Cache of JSON strings keyed by h.X(url). It is a plain static HashMap, read both from caller
     * threads and from the worker threads started above.
     */
    static final HashMap<String, String> JSONMAP = new HashMap<String, String>();
}
