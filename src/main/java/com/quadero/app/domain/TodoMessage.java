package com.quadero.app.domain;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoMessage
  extends BaseType
  implements Serializable
{
  private static final int MAX_CACHE_SIZE = 20;
  public static final String TAG = "TodoMessage";
  /**
   * Holds at most MAX_CACHE_SIZE entries, since LruCache counts each entry as size 1 by default.
   */
  public static final LruCache<String, TodoMessage> LRUCACHE = new LruCache(MAX_CACHE_SIZE);
  private String actName = "";
  private String connectType = "";
  private String content = "";
  private Date createDate;
  private String todoId = "";
  private Date updateDate;
  
  public TodoMessage() {}
  
  public TodoMessage(JSONObject paramJSONObject)
  {
    constructJson(paramJSONObject);
    addToCache(this);
  }
  
  private static void addToCache(TodoMessage paramTodoMessage)
  {
    LRUCACHE.put(paramTodoMessage.getTodoId(), paramTodoMessage);
  }
  
  private void constructJson(JSONObject paramJSONObject)
  {
    // With null input every field keeps its initial value, and the caller still caches the object
    // under that unchanged id.
    if (paramJSONObject == null) {
      return;
    }
    // optString yields an empty string for a missing key, so none of these fields becomes null.
    this.content = paramJSONObject.optString("content");
    this.connectType = paramJSONObject.optString("connectType");
    this.actName = paramJSONObject.optString("actName");
    this.todoId = paramJSONObject.optString("todoId");
  }
  
  public static List<TodoMessage> constructStatuses(String paramString)
    throws Exception
  {
    try
    {
      Log.i(TAG, "paramString===" + paramString);
      JSONArray localJSONArray = new JSONArray(paramString);
      Log.i(TAG, "localJSONArray===" + localJSONArray);
      int j = localJSONArray.length();
      ArrayList localArrayList = new ArrayList();
      int i = 0;
      for (;;)
      {
        if (i >= j) {
          return localArrayList;
        }
        // optJSONObject yields null for an entry that is not an object, which produces a default
        // message rather than an error.
        localArrayList.add(new TodoMessage(localJSONArray.optJSONObject(i)));
        i += 1;
      }
    }
    catch (JSONException localJSONException)
    {
      // Keeps the original JSONException as the cause and appends the raw input to its message.
      throw new Exception(localJSONException.getMessage() + ":" + paramString, localJSONException);
    }
  }
  
  public static TodoMessage fromCursor(Cursor paramCursor)
  {
    TodoMessage localTodoMessage = getFromCache(paramCursor.getString(paramCursor.getColumnIndex("id")));
    if (localTodoMessage != null) {
      return localTodoMessage;
    }
    localTodoMessage = new Gson().fromJson(paramCursor.getString(paramCursor.getColumnIndex("json")), TodoMessage.class);
    addToCache(localTodoMessage);
    return localTodoMessage;
  }
  
  public static TodoMessage fromJson(String paramString)
  {
    return new Gson().fromJson(paramString, TodoMessage.class);
  }
  
  private static TodoMessage getFromCache(String paramString)
  {
    return LRUCACHE.get(paramString);
  }
  
  public String getActName()
  {
    return this.actName;
  }
  
  public String getConnectType()
  {
    return this.connectType;
  }
  
  public String getContent()
  {
    return this.content;
  }
  
  public Date getCreateDate()
  {
    return this.createDate;
  }
  
  public String getTodoId()
  {
    return this.todoId;
  }
  
  public Date getUpdateDate()
  {
    return this.updateDate;
  }
  
  public void setActName(String paramString)
  {
    this.actName = paramString;
  }
  
  public void setConnectType(String paramString)
  {
    this.connectType = paramString;
  }
  
  public void setContent(String paramString)
  {
    this.content = paramString;
  }
  
  public void setCreateDate(Date paramDate)
  {
    this.createDate = paramDate;
  }
  
  public void setTodoId(String paramString)
  {
    this.todoId = paramString;
  }
  
  public void setUpdateDate(Date paramDate)
  {
    this.updateDate = paramDate;
  }
}
