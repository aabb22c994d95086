/*
 * Keeps the signed-in user's data in the private SharedPreferences file userstatus: a login string
 * and password, user and group IDs, a read-news ID and a last-read timestamp. Every setter writes
 * with commit, which blocks until the write finishes. Each getter falls back to an empty string or
 * 0 when its key is absent.
 */
package cn.gov.dordefen.utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {
	private SharedPreferences sharedata = null;
	
	//用于解密或加密密钥
	public String KEY="YOUR_KEY_HERE";
	
	public UserStatus(Context context) {
		// Uses the application context, so the preferences are not tied to the passed Activity.
		sharedata = context.getApplicationContext().getSharedPreferences("userstatus", 0);
	}
	
 //设置登录信息
 public void setuserstatus(String userdata,String password) {
   	    SharedPreferences.Editor editor = sharedata.edit();
   	    editor.putString("userdata", userdata);
   	    editor.putString("password", password);
        editor.commit(); 
 }
	
 //设置登录人ID和组ID
 public void setuserinf(int userid,int usergroupid) {
 	    SharedPreferences.Editor editor = sharedata.edit();
 	    editor.putInt("userid", userid);
 	    editor.putInt("usergroupid", usergroupid);
     editor.commit(); 
 }
	
    //获取登录人的信息状态
    public boolean getuserstatus(){
   	 String userdata=sharedata.getString("userdata", "");
   	 // Signed in means a non-empty stored userdata string; the password is not checked.
   	 return userdata.length()>0;
    }
   
	//获取用户data
	public String getuserdata(){
	     return sharedata.getString("userdata", "");
	}
	
	//获取用户密码
	public String getuserpassword(){
	     return sharedata.getString("password", "");
	}
	
	//获取用户ID
	public int getuserid(){
	     return sharedata.getInt("userid", 0);
	}
	
	//获取用户组ID
	public int getusergroupid(){
	     return sharedata.getInt("usergroupid", 0);
	}
	
	//设置读取的狼溪快讯
    public void setReadNews(int id){
    	SharedPreferences.Editor editor = sharedata.edit();
	    editor.putInt("readLoasNews", id);
	    editor.commit(); 
    }
    
  //最后阅读时间
    public void setLastReadTime(long date){
    	SharedPreferences.Editor editor = sharedata.edit();
    	editor.putLong("LastReadTime", date);
    	editor.commit();
    }
    

    public int getReadNews(){
    	return sharedata.getInt("readLoasNews", 0);
    }
  //最后阅读时间
    public long getLastReadTime() {
    	return sharedata.getLong("LastReadTime",0);
    }
    
    
    /**
	 * 根据参数从用户信息中获取数据
	 * **/
	public String getuserinfo(String key) {
		// Treats userdata as a JSON object and returns the value for key as a string. Empty
		// userdata, invalid JSON or a missing key all give an empty string.
		String str = "";
		String userdata = getuserdata();
		if (userdata.length() > 0) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userdata);
				str = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
