/*
 * Checks a server for a newer build of the app, asks the user, downloads the package to external
 * storage and hands it to the system installer. The constructor starts a worker thread that
 * fetches and parses the version JSON. On success it messages updateHandler, which compares
 * against the installed versionCode and shows either the update dialog or, for manual checks, a
 * no-update dialog. Accepting the dialog creates the progress bar and starts downFile on another
 * thread; that thread shares the byte counter count with progressHandler and finally posts down()
 * to open the installer. The static MyApplication.update flag is 1 while a check runs and stops
 * new instances from starting another; the check paths set it back to 0 when they finish or fail.
 */
package cn.gov.dordefen.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.gov.dordefen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

//定义自动更新的类
public class SafeUpdate {
	

	 
	/**
	 * These hold the server's verCode and the installed versionCode. updateHandler offers an
	 * update only when the first is greater, so an empty server array (newVerCode stays 0) or a
	 * parse failure (-1) never triggers one.
	 */
	int newVerCode=0;
	int vercode=0;

	String newVerName;
	String verName;
	String newFileUrl;//新版下载,全路径
	/**
	 * The bare package name from the server. It serves as the local file name under external
	 * storage for both the download and the installer.
	 */
	String fileName="";
	String verUrl;//最新版本信息地址
	String apkUrl;
	String bug="";
	/**
	 * When 1, the update is forced: the dialog cannot be dismissed, and declining ends the app.
	 */
	int isMust=0;//更新类型
	
	/**
	 * Counts the bytes downloaded so far. The download thread writes it and progressHandler reads
	 * it.
	 */
	int count=0;
	/**
	 * Only the value 1 shows the dialog saying the app is already up to date.
	 */
	int manual=0;
	//屏幕刷新
	Handler handler=new Handler();
	
	//进度条
	ProgressDialog pBar;
	
	//得到安装包总大小
    @SuppressLint("HandlerLeak")
    private Handler totalSizeHandler = new Handler() {
            public void handleMessage(Message msgs) {
            	// Sets the bar maximum from the integer text carried in msgs.obj.
            	pBar.setMax(Integer.parseInt(msgs.obj.toString()));
            }
    };    
	
	//自动更新进度条
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
            public void handleMessage(Message msgs) {
                    // Ignores the percent sent in msgs.obj and shows the shared count in
                    // kilobytes, matching the maximum of length/1024 set in downFile. For example,
                    // 512000 of 2048000 bytes shows as 500 of 2000.
                    pBar.setProgress(count/1024);
            }
    };
    
    //更新处理
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
            public void handleMessage(Message msgs) {
            	    // The no-argument Handler binds to the looper of the thread that built this
            	    // object, so the dialogs are created there rather than on the worker thread.
            	    // The installed version is re-read each time; if the lookup fails, vercode
            	    // keeps its earlier value.
            	    PackageManager manager = context.getPackageManager();   
            	    try {   
            	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);   
            	        verName = info.versionName;   
            	        vercode = info.versionCode;
            	     
            	    } catch (PackageManager.NameNotFoundException e) {   
            	        e.printStackTrace();   
            	    }
            	    	//如果有新版本
                        if (newVerCode>vercode)
                        {
                                doNewVersionUpdate();//有新版本要更新;
                        }else{
                        	//如果没有新版本
                            if (manual==1){
                            	notNewVersionShow();
                            }
                            // No newer version was found, so the busy flag is released.
                            MyApplication.update=0;
                        }

            	}
            };

	  
	Context context;
	public SafeUpdate (Context context,int i) {
		// Only one check runs at a time. An instance created while the flag is 1 does nothing and
		// leaves context and the URLs null.
		if (MyApplication.update!=1){
			//更新时处于工作状态
			MyApplication.update=1;
			
			this.context=context;
			manual=i;  //=1表示手动更新，0自动更新
			 
			// The version info comes from verUrl; apkUrl is the prefix the package name is
			// appended to.
			verUrl=context.getString(R.string.ver_url);
			apkUrl=context.getString(R.string.apk_url);
			
			//检查网络
			if (isNetworkConnected()){
				// Network work stays off the constructing thread. Only a successful getServerVer
				// posts to updateHandler, and every failure has already cleared the flag.
				new Thread(){
				
		            @Override
		            public void run() {
		                    if (getServerVer())
		                    		updateHandler.obtainMessage(0).sendToTarget();
		            }
				}.start();
			}else{
				// With no network the flag is released without any dialog, even for a manual
				// check.
				MyApplication.update=0;
			}

		}
	}

	//获取网上版本并和本程序相对比
    private boolean getServerVer() {
            // Any fetch or parse error clears the flag and returns false. An empty array returns
            // true with newVerCode left at 0, which updateHandler treats as no update.
            try {
            		DownFile df=new DownFile(context);
                    String verjson = df.GetHtml(verUrl);
                    JSONArray array = new JSONArray(verjson);
                    if (array.length() > 0) {
                            // Only the first element of the array is used.
                            JSONObject obj = array.getJSONObject(0);
                            try {
                                    newVerCode = Integer.parseInt(obj.getString("verCode"));
                                    newVerName = obj.getString("verName");
                                    String apkName = obj.getString("apkname");
                                    // Rejects a name that resolves outside external storage, such
                                    // as one with ../ segments, before it is used in the URL and
                                    // as the local file name. The throw is caught by the inner
                                    // catch below.
                                    if (!isInsideDir(Environment.getExternalStorageDirectory(), apkName)) {
                                    	throw new IOException(apkName);
                                    }
                                    newFileUrl= apkUrl+apkName; 
                                    fileName=apkName;
                                    isMust=obj.getInt("isMust");
                                    
                                    // An optional update becomes forced when the installed build
                                    // is older than lastUpdateVer. For example, installed 5 with
                                    // lastUpdateVer 7 sets isMust to 1.
                                    if (isMust==0){
                                    	vercode=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                                    	int lastUpdateVer=obj.getInt("lastUpdateVer");
                                    	if (vercode<lastUpdateVer){
                                    		//强制更新
                                    		isMust=1;
                                    	}
                                    }

                                    // The change notes are optional; without them bug stays empty
                                    // and is left out of the dialog.
                                    if (obj.has("bug")){
                                    	bug=obj.getString("bug");
                                    }
                            } catch (Exception e) {
                                    newVerCode = -1;
                                    newVerName = "";
                                    MyApplication.update=0;
                                    return false;
                            }
                    }
            } catch (Exception e) {
            		MyApplication.update=0;
                    return false;
            }
            return true;
    }

    //判断文件名是否位于指定目录之内
    private boolean isInsideDir(File base, String name) throws IOException {
            // Canonical paths resolve .. and links, and the trailing separator keeps a sibling
            // such as /sdcard2 from passing as inside /sdcard.
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
            }
            String path = new File(base, name).getCanonicalPath();
            return path.startsWith(basePath);
    }

    //无新版本更新显示
    private void notNewVersionShow() {
            // Shows the installed verName that updateHandler read.
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.safeUpdate_he_nowVer));
            sb.append(verName);
            sb.append(context.getString(R.string.safeUpdate_he_isNew));
            Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.safeUpdate_alert_tit).setMessage(sb.toString())
                            .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                    }
                            }).create();// 创建
            // 显示对话框
            dialog.show();
            MyApplication.update=0;
    }
    
    //有新版本更新显示
    private void doNewVersionUpdate() {
            // The message lists the installed version, then the new version, then either the
            // forced-update text or the question, then the optional bug text.
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.safeUpdate_he_nowVer));
            sb.append(verName);
            sb.append(context.getString(R.string.safeUpdate_he_New));
            sb.append(newVerName);
            if (isMust==1){
            	sb.append(context.getString(R.string.safeUpdate_he_isMost));
            }else{
            	sb.append(context.getString(R.string.safeUpdate_alert_ifupdate));
            }
            	
            if (!bug.equals("")){
            	sb.append(context.getString(R.string.safeUpdate_alert_updateinf)+bug);
            }
            Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.safeUpdate_alert_tit)
            		
                            .setMessage(sb.toString())

                            // 设置具体操作
                            .setPositiveButton(R.string.dialog_title, new DialogInterface.OnClickListener() {
                            		

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    		
                                            // The bar must exist before downFile, which shows it
                                            // and updates it from its thread.
                                            pBar=new ProgressDialog(context);    //进度条，在下载的时候实时更新进度，提高用户友好度
                                            pBar.setTitle(R.string.safeUpdate_alert_down);
                                            pBar.setMessage(context.getString(R.string.safeUpdate_alert_downnow));
                                            pBar.setIndeterminate(false);
                                            pBar.setCancelable(false);
                                            pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                                            downFile(newFileUrl);

                                    }

                            })

                            .setNegativeButton(R.string.safeUpdate_btn_nodown, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            // Declining a forced update finishes the activity and
                                            // exits the process. This requires context to be an
                                            // Activity.
                                            if (isMust==1){
                                            	((Activity) context).finish();
		                            		    System.exit(0);
                                            }
                                    }
                            }).create();// 创建
            // 显示对话框
            if (isMust==1){
            	// When forced, the back key cannot dismiss the dialog.
            	dialog.setCancelable(false);
            }
            dialog.show();
            // The flag is cleared once the dialog is shown, so a new check can start while this
            // dialog or a download is still open.
            MyApplication.update=0;
    }

    //点击更新时，下载文件
    void downFile(final String url) {
            // The bar is shown on the calling thread before the worker starts.
            pBar.show();
            new Thread() {
                    public void run() {
                            HttpClient client = new DefaultHttpClient();
                            HttpGet get = new HttpGet(url);
                            HttpResponse response;
                            try {
                                    response = client.execute(get);
                                    HttpEntity entity = response.getEntity();
                                    // The content length is in bytes, while the bar maximum is in
                                    // kilobytes.
                                    long length = entity.getContentLength();
                                    pBar.setMax((int)(length/1024));
                                    InputStream is = entity.getContent();
                                    FileOutputStream fileOutputStream = null;
                                    if (is != null) {

                                            File file = new File(
                                                            Environment.getExternalStorageDirectory(),
                                                            fileName);

                                            // Overwrites any existing file of the same name.
                                            fileOutputStream = new FileOutputStream(file);

                                            byte[] buf = new byte[1024];

                                            int ch = -1;

                                            // The shared counter is reset so progressHandler
                                            // starts from zero.
                                            count = 0;
                                            while ((ch = is.read(buf)) != -1) {

                                                    fileOutputStream.write(buf, 0, ch);

                                                    count += ch;
                                                    int percent=(int)(count*100/length);
                                                    // Sends one message per chunk read, each chunk at
                                                    // most 1024 bytes.
                                                    progressHandler.obtainMessage(0, percent).sendToTarget();//更新进度
                                            }

                                    }
                                    fileOutputStream.flush();
                                    if (fileOutputStream != null) {
                                            fileOutputStream.close();
                                    }
                                    // Runs only after the file is closed. On the caught failures
                                    // below, the flag is cleared and no installer is opened.
                                    down();
                            } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                    MyApplication.update=0;
                            } catch (IOException e) {
                                    e.printStackTrace();
                                    MyApplication.update=0;
                            }

                    }
            }.start();
    }

    //更新完，通知安装
    void down() {
            // Posting to the handler runs the bar cancel and startActivity on the constructing
            // thread.
            handler.post(new Runnable() {

                    public void run() {
                            pBar.cancel();
                            update();//弹出安装窗口
                    }
            });
    }

    void update() {
    	MyApplication.update=0;
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // NEW_TASK lets the installer start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Points at the same external-storage path that downFile wrote.
            intent.setDataAndType(Uri.fromFile(new File(Environment

                            .getExternalStorageDirectory(), fileName)),

                                            "application/vnd.android.package-archive");

            context.startActivity(intent);

    }
	
	//判断是否有互联网环境
	public boolean isNetworkConnected() {
            // Returns true as soon as any network reports CONNECTED. A null manager or a null info
            // array counts as offline.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(cm == null) return false;
        	NetworkInfo[] network = cm.getAllNetworkInfo();
        	if(network == null) return false;
        	int len = network.length;
        	for(int i = 0 ; i < len; i++){
        		if(network[i].getState() == NetworkInfo.State.CONNECTED)
        			return true;
        	}
        	return false;
	}
}
