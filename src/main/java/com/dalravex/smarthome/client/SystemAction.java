/*
 * Drives a home gateway's HTTP service from the Android client. Most methods build a GET or a
 * UTF-8 form POST to a path under url() for the gateway IP held in the core's AppInfo, send it
 * through the inherited mHttpclient, and turn the reply into a boolean, string, map or list. Data
 * replies are parsed as XML with XmlDocumentWrap after transform() buffers the stream. Several
 * actions instead parse a HttpMessageEntity and pass its message to the service as an "error"
 * state when it reports failure. Every HttpGet or HttpPost built here is aborted in a finally
 * block, so any reply body has to be read inside the try. Config download fetches a compressed
 * file, unpacks it into the files directory under the gateway id, and has the config manager
 * reload that gateway's devices.
 */
package com.dalravex.smarthome.client;

import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * url(), transform(), mHttpclient and the form-request helpers are inherited, since this class
 * does not declare them.
 */
public class SystemAction extends SettingAction {
  
  /**
   * Private, so code outside this class cannot create instances and goes through Instance.
   */
  private SystemAction() {
    
    
  }
  
  /**
   * Created eagerly when the class loads. settingNewPassword and downloadConfigEx call through it
   * rather than through this.
   */
  public static SystemAction Instance = new SystemAction();
  
  /**
   * Returns true only when both passwords are non-empty and the gateway answers 200. On success it
   * also deletes and re-downloads the local config file, but the boolean that download returns
   * does not change this method's result.
   */
  public boolean settingNewPassword(String oldPassword, String newPassword) {
    
    boolean result = false;
    
    if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
      
      return result;
    }
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();
    valuePairs.add(new BasicNameValuePair("oldpass", oldPassword));
    valuePairs.add(new BasicNameValuePair("newpass", newPassword));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "security/settingnewpassword");
    
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200) {
       
        // The re-download runs synchronously before true is set, so this call blocks for the whole
        // config fetch and unpack. A runtime exception escaping it lands in the catch and reports
        // false even though the gateway already answered 200.
        Instance.reDownloadConfig();
        result = true;
      }
    }catch (Exception e) {
      result = false;
    } finally {
      
      // Runs on every path after the reply is no longer needed, aborting the request and releasing
      // its connection.
      httppost.abort();
    }
    
    return result;
    
  }
  
  /**
   * Fetches one page of security log entries, where row is the starting row number and must parse
   * as an integer. The map holds row_count and row_list as Integers. It also holds a "log" list
   * when at least one log node exists. On a non-200 reply or an error it comes back empty or
   * partly filled.
   */
  public HashMap<String, Object> getSecurityLog(String row, String date, String level) {
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();
    valuePairs.add(new BasicNameValuePair("row", row));
    valuePairs.add(new BasicNameValuePair("date", date));
    valuePairs.add(new BasicNameValuePair("level", level));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "security/logs");
    
    HashMap<String, Object> securityLog = new HashMap<String,Object>();
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200) {
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        // transform() turns the reply stream into the buffer that load_buffer parses. This has to
        // finish before abort() in finally closes the connection.
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        String row_count =root.attribute("row_count");
        String row_list =root.attribute("row_list");
        // parseInt throws NumberFormatException when the attribute is not an integer. That lands
        // in the empty catch, which leaves the map empty or holding only row_count.
        securityLog.put("row_count",Integer.parseInt(row_count));
        securityLog.put("row_list",Integer.parseInt(row_list));
        
        List<HashMap<String, Object>> securityLogList = new ArrayList<HashMap<String,Object>>();
        XmlNodeList logList = root.select_nodes("log");
        for (int i = 0 ; i < logList.size(); i++) {
          
          HashMap<String, Object> data = new HashMap<String,Object>();
          
          data.put("level", logList.get(i).attribute("level"));
          // Labels count up from the requested start row, so row "20" gives "20", "21", "22" for
          // three entries. A non-numeric row throws here on the first entry, leaving row_count and
          // row_list in the map but no "log" key.
          data.put("label", String.valueOf(Integer.parseInt(row) + i));
          data.put("datetime", logList.get(i).attribute("datetime"));
          // info is the text content of the log node itself, while level and datetime come from
          // its attributes.
          data.put("info", logList.get(i).child_value());
          securityLogList.add(data);
          
        }
        // Callers must test for the "log" key, because an empty page leaves it absent rather than
        // mapped to an empty list.
        if (securityLogList.size() > 0 ) {
          
          securityLog.put("log", securityLogList);
        }
      }
      
    } catch (Exception e) {
      
      
    } finally {
      
      httppost.abort();
    }
    
    return securityLog;
  }
  
  /**
   * Same parameters, parsing and result layout as getSecurityLog, read from system/logs instead of
   * security/logs.
   */
  public HashMap<String, Object> getSystemLog(String row, String date, String level) {
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();
    valuePairs.add(new BasicNameValuePair("row", row));
    valuePairs.add(new BasicNameValuePair("date", date));
    valuePairs.add(new BasicNameValuePair("level", level));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/logs");
    
    HashMap<String, Object> systemLog = new HashMap<String,Object>();
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200) {
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        String row_count =root.attribute("row_count");
        String row_list =root.attribute("row_list");
        // A count that is not an integer throws into the empty catch, leaving systemLog empty.
        systemLog.put("row_count",Integer.parseInt(row_count.toString()));
        systemLog.put("row_list",Integer.parseInt(row_list.toString()));
        
        List<HashMap<String, Object>> logs = new ArrayList<HashMap<String,Object>>();
        XmlNodeList nodeList = root.select_nodes("log");
        for (int i =0; i < nodeList.size(); i ++) {
          
          HashMap<String, Object> data = new HashMap<String,Object>();
          data.put("level", nodeList.get(i).attribute("level"));
          // Uses the same start-row numbering as getSecurityLog, so row "0" labels entries "0",
          // "1", and so on.
          data.put("label", String.valueOf(Integer.parseInt(row) + i));
          data.put("datetime", nodeList.get(i).attribute("datetime"));
          data.put("info", nodeList.get(i).child_value());
          
          logs.add(data);
          
        }
        
        if (logs.size() > 0) {
          
          systemLog.put("log", logs);
        }
      }
      
    } catch (Exception e) {
      
      
    } finally {
      
      httppost.abort();
    }
    
    return systemLog;
  }
  
  /**
   * The outcome is only the status code: true for 200, false for any other code or an exception.
   * No reply body is read.
   */
  public boolean protocolVerify(String username, String password) {
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();

    valuePairs.add(new BasicNameValuePair("username", username));
    valuePairs.add(new BasicNameValuePair("password", password));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/adminverify");
    
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);

      if (response.getStatusLine().getStatusCode() == 200){
        
        return true;
        
      } else {
        
        return false;
      }
      
    }catch (Exception e) {
      
      
      return false;
    } finally {
      
      // Runs even after the return statements above have already chosen the result.
      httppost.abort();
    }
    
    
    
  }
  
  /**
   * Posts user and pass to system/adminedit and returns true only on a 200 reply. Unlike
   * settingNewPassword, it neither rejects empty values nor refreshes the config.
   */
  public boolean adminedit(String user, String pass) {
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();

    valuePairs.add(new BasicNameValuePair("user", user));
    valuePairs.add(new BasicNameValuePair("pass", pass));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/adminedit");
    
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);

      if (response.getStatusLine().getStatusCode() == 200){
        
        return true;
        
      } else {
        
        return false;
      }
      
    }catch (Exception e) {
      
      
      return false;
    } finally {
      
      httppost.abort();
    }
    
    
    
  }
  
  /**
   * Plain GET with no parameters. true reflects only a 200 answer from the gateway.
   */
  public boolean restartGW() {
    
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/restart");
    
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        return true;
        
      } else {
        
        return false;
      }
      
    }catch (Exception e) {
      
      
      return false;
    } finally {
      
      httpget.abort();
    }
    
    
    
  }

  
  /**
   * Like restartGW, the result depends only on the status code of this GET.
   */
  public boolean restoreDefaultGW() {
    
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/restore_default");
    
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        return true;
        
      } else {
        
        return false;
      }
      
    }catch (Exception e) {
      
      
      return false;
    } finally {
      
      httpget.abort();
    }
    
    
    
  }
  
  /**
   * Builds one map per protocol node from system/protocol_ls. An empty list means there were no
   * nodes, a non-200 reply, or an error before the first node. An error partway through keeps the
   * maps already added.
   */
  public List<HashMap<String, Object>> protocol() {
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/protocol_ls");
    
    List<HashMap<String, Object>> protocolList = new ArrayList<HashMap<String,Object>>();
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        XmlNodeList nodeList = root.select_nodes("protocol");
        for (int i=0;i<nodeList.size();i++) {
          
          
          HashMap<String, Object> protocol = new HashMap<String,Object>();
          
          protocol.put("name", nodeList.get(i).attribute("name"));
          protocol.put("label", nodeList.get(i).attribute("label"));
          
          // An enable value of "1", in any letter case, maps to the first fixed display label and
          // anything else to the second. The raw flag is not kept in the map.
          if (nodeList.get(i).attribute("enable").equalsIgnoreCase("1")) {
            protocol.put("enable", "已启用");
          } else {
            
            protocol.put("enable", "未启用");
          }
          
          protocol.put("profile", nodeList.get(i).attribute("profile"));
          protocol.put("serial", nodeList.get(i).attribute("serial"));
          
          // ctl485 and baudrate are stored only when non-empty, so consumers must check
          // containsKey rather than assume these keys exist.
          if (!nodeList.get(i).attribute("ctl485").isEmpty()) {
            
            protocol.put("ctl485", nodeList.get(i).attribute("ctl485"));
          }
          
          if (!nodeList.get(i).attribute("baudrate").isEmpty()) {
            
            protocol.put("baudrate", nodeList.get(i).attribute("baudrate"));
          }
          
          protocolList.add(protocol);
          
          
        }
        
        
      }
      
    }catch (Exception e) {
      
      
    } finally {
      
      httpget.abort();
    }
    
    return protocolList;
    
  }
  /**
   * Unlike most methods here, it addresses the given ip instead of the AppInfo gateway IP. The
   * user list goes under "users", omitted when there are none, and five text values are read from
   * root children.
   */
  public HashMap<String, Object> getSystemSetting(String ip) {
    
    HttpGet httpget = new HttpGet(url(ip) + "system/config");
    
    HashMap<String, Object> returndata = new HashMap<String,Object>();
    
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        //useralias roomno users version gwid last_start_time
        XmlNodeList nodeList = root.select_nodes("users/user");
        
        List<HashMap<String, Object>> users = new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < nodeList.size(); i ++) {
          
          HashMap<String, Object> data = new HashMap<String,Object>();
          
          // isdefault and name come from attributes, while username and password are the text of
          // child elements of each user node.
          data.put("isdefault", nodeList.get(i).attribute("isdefault"));
          data.put("username", nodeList.get(i).child_value("username"));
          data.put("password", nodeList.get(i).child_value("password"));
          data.put("name", nodeList.get(i).attribute("name"));
          
          users.add(data);
          
        }
        
        if (users.size() > 0) {
          
          returndata.put("users", users);
        }
        
        
        // These keys are filled only after the user loop, so an exception while reading users
        // leaves all five unset.
        returndata.put("useralias", root.child_value("useralias"));
        returndata.put("roomno", root.child_value("roomno"));
        returndata.put("version", root.child_value("version"));
        returndata.put("gwid", root.child_value("gwid"));
        returndata.put("last_start_time", root.child_value("last_start_time"));
        
      }
      
    }catch (Exception e) {
      
    } finally {
      
      httpget.abort();
    }
    return returndata;
    
  }
  
  /**
   * Returns false without a request when user or pass is empty. isdefault is unboxed before the
   * try, so a null value throws NullPointerException to the caller. Otherwise the result is the
   * success flag parsed from the reply body.
   */
  public boolean saveuser(String user, String pass, Boolean isdefault) {
    
    boolean mSuccess = false;
    
    if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
      
      return  mSuccess;
    }
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();

    valuePairs.add(new BasicNameValuePair("username", user));
    valuePairs.add(new BasicNameValuePair("password", pass));
    // Sent as the literal text "true" or "false".
    valuePairs.add(new BasicNameValuePair("isdefault", isdefault ? "true" : "false"));
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/saveuser");
    
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        // HttpMessageEntity reads the reply body, so it must be built before abort() runs in
        // finally.
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          // A rejected save forwards the server's message to the service as an "error" state
          // before the false flag is returned.
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
        }
        mSuccess = hme.mSuccess;
        
      } else {
        
        return false;
      }
      
    }catch (Exception e) {
      
    } finally {
      
      httppost.abort();
    }
    
    return mSuccess;
    
  }
  
  /**
   * An empty name returns false without sending anything. Otherwise true means only that the
   * gateway replied 200.
   */
  public boolean deleteuser(String name) {
    
    boolean result = false;
    
    if (TextUtils.isEmpty(name)) {
      
      return result;
    }
    
    List<NameValuePair>  valuePairs = new ArrayList<NameValuePair>();

    valuePairs.add(new BasicNameValuePair("name", name));
    
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/deleteuser");
    
    // Assigned only inside the try, and the catch returns, so the check below always sees the
    // status of a completed request.
    int responseStatus;
    try {
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);

      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return result;
    }
    finally {
      
      httppost.abort();
    }
    
    if (responseStatus == 200) {
      
      result = true;
    }
    return result;
    
  }
  
  /**重新下载配置文件*/
  public boolean reDownloadConfig() {
    
    
    // The config path is the app's files directory plus "/<gwid>.xml", so gwid "G1" gives
    // ".../files/G1.xml".
    String eqid = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
    String localkey = ServiceUtil.getService().getZytCore().getAppInfo().getLocalID();
    String ip = ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP();
    String filePath = ServiceUtil.getService().getFilesDir().getAbsolutePath() + "/" + eqid + ".xml";
    
    
    File configFile = new File(filePath);
    // Deleting first means that a download returning no stream leaves no file at this path.
    if (configFile.exists()) {
      configFile.delete();
    }
    
    return this.downloadConfigEx(localkey, eqid, ip, filePath, ServiceUtil.getService().getZytCore());
  }
  
  /**
   * 根据配置文件进行设备加载，此方法同步执行，没有后台工作作用，所有耗时操作请在异步执行
   * @param localkey
   * @param filePath
   */
  public boolean downloadConfigEx(String localkey, String gwid, String ip, String filePath, ZytCore mZytCore) {
    // Starts true and is cleared on each failure path: no stream, decompression reporting failure,
    // or the file not being creatable.
    boolean result = true;
    
    File configFile = new File(filePath);
    
    Boolean isdownloadConfig = true;
    if (!configFile.exists()) {
      
      isdownloadConfig = true;
    }
    
    if (isdownloadConfig) {
      
      // Goes through the shared instance, whose downloadConfig is synchronized, so concurrent
      // config downloads run one at a time.
      InputStream stream = Instance.downloadConfig(localkey, ip);
      if(stream != null)
      {
        try 
        {  
          // Creates or truncates the file at filePath before any data is written.
          FileOutputStream fileOutputStream = new FileOutputStream(configFile);
          // Only after a successful unpack is the config manager updated, in this order: switch
          // the selected devices to this gateway, reset its default device, then call
          // getDeviceConfig for it.
          if (ZipUtil.writeDecompressionFile(fileOutputStream, stream)) {
            
            mZytCore.getConfigManager().getSysConfig().changeSelectDevices(gwid);
            mZytCore.getConfigManager().resetDefDevice(gwid);
            mZytCore.getConfigManager().getDeviceConfig(gwid);
          } else {
            result = false;
          }
        } 
        catch (FileNotFoundException e) 
        {
          Log.e("DalraVex", "没有找到Config配置文件");
          result = false;
        }
      } else {
     
        result = false;
      }
    } else {
     
      mZytCore.getConfigManager().resetDefDevice(gwid);
      mZytCore.getConfigManager().getDeviceConfig(gwid);
    }
    return result;
  }
  /**
   * Posts "key=" plus localkey to system/downconfig through the inherited form helper. It hands
   * back the reply stream, or null when the helper throws.
   */
  public synchronized InputStream downloadConfig(String localkey, String ip)
  {
    InputStream stream = null;
    String url = url(ip) + "system/downconfig";
    try {
      stream = sendPostRequestByForm(url,"key="+localkey);
    } catch (Exception e) {
     
      Log.e("DalraVex", "下载配置文件异常");
    }
    return stream;
  }
  
  /**
   * Sends only useralias and roomno, and both keys are required. A missing key makes toString()
   * throw inside the try, which returns false after the request is aborted. true means a 200
   * reply.
   */
  public boolean saveSystemSetting(HashMap<String, Object> object) {
    
    boolean flag = false;
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/save");
    
    int responseStatus;
    try {
    
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("useralias", object.get("useralias").toString()));
      nameValuePairs.add(new BasicNameValuePair("roomno", object.get("roomno").toString()));
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
      
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httppost.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
  }
  /**
   * 注册用户
   * @param user
   * @param pass
   * @param email
   * @param phone
   * @return
   */
  public boolean registeruser(String user, String pass, String email, String phone) {
    
    // There are no argument checks. Any exception returns false, and a 200 reply still yields
    // false when the parsed body reports failure.
    boolean mSuccess = false;

    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/registeruser");
    
    try {
      
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("username", user));
      nameValuePairs.add(new BasicNameValuePair("pass", pass));
      nameValuePairs.add(new BasicNameValuePair("email", email));
      nameValuePairs.add(new BasicNameValuePair("phone", phone));
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
        }
        mSuccess = hme.mSuccess;
        
      } else {
        
        return false;
      }
      
      
    }catch (Exception e) {
      
      return false;
    } finally {
      
      httppost.abort();
    }
    
    return mSuccess;
    
    
  }
  
  /**
   * 测试网关是否在线
   * @return
   */
  public boolean test () {

    // Returns the inherited helper's answer for system/test, and false when it throws.
    boolean flag = false;
    try {
      
      flag = sendRequestByForm(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/test");
    } catch (Exception e) {
      
      // On any exception, the network manager's setTimeoutReceiveDateLast is called and the
      // calling thread sleeps one second. A failed test therefore costs at least that second, and
      // an interrupt during the sleep is ignored.
      try {
        ServiceUtil.getService().getZytCore().getNetworkManager().setTimeoutReceiveDateLast();
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
      }
    }
    return flag;
    
  }
  
  /**
   * 网关同步
   * @return
   */
  public boolean synchronous() {
    
    // The result is the success flag from the reply body of the system/synchronous GET. It is
    // false on a non-200 reply, and an exception also leaves it false.
    boolean mSuccess = false;
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/synchronous");
    
    HttpResponse response;
    try {
      
      response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
        }
        mSuccess = hme.mSuccess;
        
      } else {
        
        return false;
      }
    }catch (Exception e) {
      
    } finally {
      
      httpget.abort();
    }
    
    return mSuccess;
    
  }
  
  /**
   * 固件版本刷新
   * @return
   */
  public boolean versionRefresh() {
    
    // Follows the same pattern as synchronous against system/updatesystem. true needs both a 200
    // reply and a body reporting success.
    boolean mSuccess = false;
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/updatesystem");
    
    HttpResponse response;
    try {
      
      response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
        }
        mSuccess = hme.mSuccess;
        
      } else {
        
        return false;
      }
    }catch (Exception e) {
      
    } finally {
      
      httpget.abort();
    }
    
    return mSuccess;
    
    
  }
  
  /**
   * Returns the server's message text, even when that server reports failure. It returns "" when
   * any argument is empty, on a non-200 reply, or on an error.
   */
  public String getHttpNetWorkSetting(String clientID, String clientIP, String serverIP) {
    
    String mMessageContent = "";
    
    if (TextUtils.isEmpty(serverIP)) {
      
      return mMessageContent;
    }
    
    if (TextUtils.isEmpty(clientID) || TextUtils.isEmpty(clientIP)) {
      
      return mMessageContent;
    }
    
    // The base address is built here from serverIP and the global port, not through url(), so this
    // call can reach a host other than the gateway.
    String url = "HTTP://" + serverIP + ":" + GlobalEntity.getSERVER_PORT() +"/service/";
    
    HttpPost httppost = new HttpPost(url + "system/test2");
    
    try {
      
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uri", clientID + "@" + clientIP));
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
          
        }
        
        // Taken whether or not the reply reports success. The failure case has already been
        // forwarded as an error just above.
        mMessageContent = hme.mMessageContent;
        
      } else {
        
        return mMessageContent;
      }
    }catch (Exception e) {
      
    } finally {
      
      httppost.abort();
    }
    
    return mMessageContent;
  }

  
  /**
   * Returns the root element's own text from system/date. It returns "" when the root is empty, on
   * a non-200 reply, or on an error.
   */
  public String date_show() {
    
    String date = "";
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/date");
    
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        if (root.empty()) {
          
          return date;
        }
        
        date = root.child_value();
        
      } else {
        
        return date;
      }
      
    }catch (Exception e) {
      
    } finally {
      
      httpget.abort();
    }
    
    return date;
    
  }

  /**
   * The date string is passed through without validation. The result is the success flag from the
   * reply body, and false on a non-200 reply or an error.
   */
  public boolean set_Date(String date) {
    
    boolean mSuccess = false;
    
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/set_date");
    try {
      
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("date", date));
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        HttpMessageEntity hme = new HttpMessageEntity(stream);
        if (hme.mSuccess == false) {
          
          ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", hme.mMessageContent);
        }
        
        mSuccess = hme.mSuccess;
        
      } else {
        
        return false;
      }
    }catch (Exception e) {
      
    } finally {
      
      httppost.abort();
    }
    
    return mSuccess;
    
  }
  
  /**
   * Builds one map per card node from system/netcard. An error partway through keeps the cards
   * already built.
   */
  public List<HashMap<String, Object>> getNetCard() {
    
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) +"system/netcard");
    
    List<HashMap<String, Object>> netcard = new ArrayList<HashMap<String,Object>>();
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        XmlNodeList nodeList = root.select_nodes("card");
        
        for (int i = 0; i < nodeList.size(); i++) {
          
          HashMap<String, Object> data = new HashMap<String,Object>();
          
          data.put("name", nodeList.get(i).attribute("name"));
          data.put("ip", nodeList.get(i).attribute("ip"));
          data.put("mask", nodeList.get(i).attribute("mask"));
          data.put("gateway", nodeList.get(i).attribute("gateway"));
          data.put("isauto", nodeList.get(i).attribute("isauto"));
          // dns and hostname are single root-level nodes, so every card map carries the same two
          // values.
          data.put("dns", root.select_single("dns").child_value());
          data.put("hostname", root.select_single("hostname").child_value());
          
          netcard.add(data);
          
        }
        
        
      }
      
    }catch (Exception e) {
      
      
    } finally {
      
      httpget.abort();
    }
    
    return netcard;
    
  }
  
  public HashMap<String, Object> getServers() {
    
    HashMap<String, Object> server_ls = new HashMap<String,Object>();
    // All three keys are preset to "", so callers always find them, even when the request fails or
    // a node is missing.
    server_ls.put("cloud_ser", "");
    server_ls.put("service_ser", "");
    server_ls.put("manager_ser", "");
    HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/server_ls");
    
    try {
      
      HttpResponse response = mHttpclient.executeRequest(httpget);

      if (response.getStatusLine().getStatusCode() == 200){
        
        InputStream stream = response.getEntity().getContent();
        XmlDocumentWrap documentwrap = new XmlDocumentWrap();
        
        documentwrap.load_buffer(transform(stream));
        XmlNodeWrap root = documentwrap.root();
        
        XmlNodeWrap nodecloud = root.select_single("cloud_ser");
        // Only a node that is present overrides its default.
        if (!nodecloud.empty()) {
          
          server_ls.put("cloud_ser", nodecloud.child_value());
        }
        
        XmlNodeWrap nodeservice = root.select_single("service_ser");
        if (!nodeservice.empty()) {
          
          server_ls.put("service_ser", nodeservice.child_value());
        }
        
        XmlNodeWrap nodemanager = root.select_single("manager_ser");
        if (!nodemanager.empty()) {
          
          server_ls.put("manager_ser", nodemanager.child_value());
        }
        
        
      }
      
    }catch (Exception e) {
      
      
    } finally {
      
      httpget.abort();
    }
    
    return server_ls;
    
  }
  
  public boolean saveServers(HashMap<String, Object> server_ls) {
    
    // Only service_ser and manager_ser are sent, so cloud_ser from getServers is not written back.
    // Both keys must be present, otherwise the resulting exception inside the try returns false.
    boolean flag = false;
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/save_server");
    
    int responseStatus;
    try {
    
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("service_ser", server_ls.get("service_ser").toString()));
      nameValuePairs.add(new BasicNameValuePair("manager_ser", server_ls.get("manager_ser").toString()));
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
      
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httppost.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
  }
  
  /**
   * GET to system/test_cloud_server that returns true only on 200. Like the two methods below, it
   * calls mHttpclient.execute rather than the executeRequest used elsewhere.
   */
  public boolean testCloudServers() {
    
    boolean flag = false;
    
    String testCloudService = url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/test_cloud_server";
    HttpGet httpget = new HttpGet(testCloudService);
    
    int responseStatus;
    try {
        
      HttpResponse response = mHttpclient.execute(httpget);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httpget.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
  }

  public boolean testServiceServers ( String testService ){
    
    boolean flag = false;
    
    // testService is a complete URL used as given, without url(). It is built before the try, so a
    // string that is not a valid URI throws IllegalArgumentException to the caller instead of
    // returning false.
    HttpGet httpget = new HttpGet(testService);
    
    int responseStatus;
    try {
        
      HttpResponse response = mHttpclient.execute(httpget);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httpget.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
  
  }
  
  public boolean testManagerServers (String testManager) {
    
    boolean flag = false;
    
    // Same rules as testServiceServers: the full URL is used as given and parsed outside the try.
    HttpGet httpget = new HttpGet(testManager);
    
    int responseStatus;
    
    try {
        
      HttpResponse response = mHttpclient.execute(httpget);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httpget.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
    
  }
  public boolean setNetCard(String name, HashMap<String, Object> card) {
    
    // Posts a netcard XML document as the single form field netcard, and returns true only on 200.
    // A missing isauto, or a missing ip, mask or gateway when isauto is not "true", throws inside
    // the try and returns false.
    boolean flag =  false;
    HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "system/set_netcard");
    int responseStatus;
    try {
    
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // values are escaped so they cannot alter the XML structure
      String cradXMl = "<netcard>";
      cradXMl += "<card";
      cradXMl += " name='" + TextUtils.htmlEncode(String.valueOf(name)) + "'";
      // Any value other than "true", ignoring case, counts as a static setup, so "1" or "no" both
      // take the else branch.
      if (card.get("isauto").toString().equalsIgnoreCase("true")) {
        
        cradXMl += " isauto='true'";
      } else {
        
        cradXMl += " isauto='false'";
        cradXMl += " ip='" + TextUtils.htmlEncode(card.get("ip").toString()) + "'";
        cradXMl += " mask='" + TextUtils.htmlEncode(card.get("mask").toString()) + "'";
        cradXMl += " gateway='" + TextUtils.htmlEncode(card.get("gateway").toString()) + "'";
      }

      cradXMl += ">";
      cradXMl += "</card>";
      
      if (card.containsKey("dns")) {
        
        // containsKey is true even for a null value, which String.valueOf turns into the text
        // "null".
        cradXMl += "<dns>" + TextUtils.htmlEncode(String.valueOf(card.get("dns"))) + "</dns>";
      }
      
      if (card.containsKey("hostname")) {
        
        cradXMl += "<hostname>" + TextUtils.htmlEncode(String.valueOf(card.get("hostname"))) + "</hostname>";
      }
      
      cradXMl += "</netcard>";
      nameValuePairs.add(new BasicNameValuePair("netcard", cradXMl));
      // The XML is then URL-encoded again as an ordinary form value by this entity.
      UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
      
      httppost.setEntity(he);
      HttpResponse response = mHttpclient.executeRequest(httppost);
      
      responseStatus = response.getStatusLine().getStatusCode();
    }
    catch (Exception e) {
      
      return flag;
    } finally {
      
      httppost.abort();
    }
    
    if (responseStatus == 200) {
      
      flag = true;
    }
    return flag;
    
  }
}
