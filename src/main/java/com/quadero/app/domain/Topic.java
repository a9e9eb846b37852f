/*
 * Models a server message (title, content, type, read flag, service id) parsed from JSON, from a
 * cursor's json column, or from a Gson string. Both JSON constructors read the same keys.
 * createDate is required and is turned into a formatted string through DateUtil, while the other
 * keys fall back to empty, zero or false when absent. constructTopicList parses an array by
 * running each element through the JSONObject constructor, and constructTopicCount reads a single
 * count field. The Gson paths map by field name, not by the server keys the constructors use.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic
  extends BaseType
  implements Serializable
{
  private static final String TAG = "Topic";
  private static final long serialVersionUID = 1925956704460743946L;
  /**
   * Neither JSON constructor reads this flag; only setHot or Gson deserialization sets it.
   */
  private boolean hot;
  private String id;
  private boolean Nnew;
  private String tagId = null;

  
  private String content;
  private String title;
  private int messageType;
  private int isRead;

  /**
   * Holds the formatted date text, not the epoch value from createDate. Gson reads and writes it
   * under this field name.
   */
  public String createdDAt;
  
  public Topic() {}
  
  public Topic(String paramString)
    throws Exception
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);

      this.title=localJSONObject.optString("title");
      this.content= localJSONObject.optString("messageContentApp");
      this.id=localJSONObject.optString("messageId");
      this.messageType=localJSONObject.optInt("messageType");
      this.Nnew=localJSONObject.optBoolean("new");
      this.tagId= localJSONObject.optString("serviceId");
      this.isRead= localJSONObject.optInt("isRead");


      // getLong throws when createDate is missing or not numeric, and the catch below rewraps that
      // with the raw input appended.
      long createdAt_x= localJSONObject.getLong("createDate");
      this.createdDAt= DateUtil.getStringByDate(createdAt_x);
      Log.i(TAG, "createDate----------------" + createdAt_x + "---------" + createdDAt);

      return;
    }
    catch (JSONException localJSONException)
    {
      throw new Exception(localJSONException.getMessage() + ":" + paramString, localJSONException);
    }
  }
  
  public Topic(JSONObject paramJSONObject)
    throws Exception
  {
    this.title=paramJSONObject.optString("title");
    this.content= paramJSONObject.optString("messageContentApp");
    this.id=paramJSONObject.optString("messageId");
    this.messageType=paramJSONObject.optInt("messageType");
    this.Nnew=paramJSONObject.optBoolean("new");
    this.tagId= paramJSONObject.optString("serviceId");
    this.isRead= paramJSONObject.optInt("isRead");
    
    // Unlike the String constructor, this one lets a JSONException propagate unwrapped, which the
    // throws Exception clause allows.
    long createdAt_x= paramJSONObject.getLong("createDate");
    this.createdDAt= DateUtil.getStringByDate(createdAt_x);
    Log.i(TAG, "createDate----------------" + createdAt_x + "---------" + createdDAt);
  }
  
  public static int constructTopicCount(JSONObject paramJSONObject)
    throws Exception
  {
    try
    {
      // getInt fails on a missing key, and the failure is rethrown with the whole object's text
      // appended.
      return paramJSONObject.getInt("followed_topic_num");
    }
    catch (JSONException localJSONException)
    {
      throw new Exception(localJSONException.getMessage() + ":" + paramJSONObject.toString(), localJSONException);
    }
  }
  
  public static List<Topic> constructTopicList(String paramString)
    throws Exception
  {
    try
    {
      return constructTopicList(new JSONArray(paramString));
    }
    catch (JSONException localJSONException)
    {
      throw new Exception(localJSONException.getMessage() + ":" + paramString, localJSONException);
    }
  }
  
  public static List<Topic> constructTopicList(JSONArray paramJSONArray)
    throws Exception
  {
    int j = paramJSONArray.length();
    // Presized to the array length, since exactly one Topic is added per element.
    ArrayList localArrayList = new ArrayList(j);
    int i = 0;
    for (;;)
    {
      if (i >= j) {
        return localArrayList;
      }
      // Any element lacking createDate throws, so one bad entry aborts the whole list instead of
      // being skipped.
      localArrayList.add(new Topic(paramJSONArray.optJSONObject(i)));
      i += 1;
    }
  }
  
  public static Topic fromCursor(Cursor paramCursor)
  {
    // Gson maps JSON keys to field names such as createdDAt and Nnew, so this expects rows stored
    // in Gson's own form rather than the server's messageId/createDate shape.
    return new Gson().fromJson(paramCursor.getString(paramCursor.getColumnIndex("json")), Topic.class);
  }
  
  public static Topic fromJson(String paramString)
  {
    return new Gson().fromJson(paramString, Topic.class);
  }
  
  public static long getSerialVersionUID()
  {
    // Returns the same literal as serialVersionUID, so the two must be changed together.
    return 1925956704460743946L;
  }
  
  public String getCreatedAt()
  {
    return this.createdDAt;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getTagId()
  {
    return this.tagId;
  }
  
  public boolean isHot()
  {
    return this.hot;
  }
  
  public boolean isNnew()
  {
    return this.Nnew;
  }
  
  public void setHot(boolean paramBoolean)
  {
    this.hot = paramBoolean;
  }
  
  public void setId(String paramString)
  {
    this.id = paramString;
  }
  
  public void setNnew(boolean paramBoolean)
  {
    this.Nnew = paramBoolean;
  }
  
  public void setTagId(String paramString)
  {
    this.tagId = paramString;
  }
  
  @Override
  public String toString()
  {
    // Only id, hot, new and tagId carry values; the trailing name and status parts are fixed empty
    // text.
    return "Topic [id=" + this.id + ", hot=" + this.hot + ", new=" + this.Nnew + ", tagId=" + this.tagId + ", name=, status=, status_username=]";
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int getMessageType() {
    return messageType;
  }

  public void setMessageType(int messageType) {
    this.messageType = messageType;
  }

  public int getIsRead() {
    return isRead;
  }

  public void setIsRead(int isRead) {
    this.isRead = isRead;
  }
}
