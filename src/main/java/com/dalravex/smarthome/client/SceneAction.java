/*
 * Sends scene commands to the gateway over HTTP and turns the replies into results. Each method
 * builds its URL from the inherited url() of the gateway's local IP plus a scene/ path. It then
 * sends a GET or a UTF-8 form POST through the inherited mHttpclient and aborts the request in
 * finally, so every return path ends the request. Listing methods parse the XML body into copied
 * DCScene or DCEquipment objects. Write methods return false on a non-200 status or an exception.
 * Callers reach the class through the shared Instance.
 */
package com.dalravex.smarthome.client;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 场景操作命令类
 * 
 */
public class SceneAction extends SettingAction {

	/**
	 * 场景操作实例
	 */
	public static SceneAction Instance = new SceneAction();

	/**
	 * Private, so other classes use the static Instance instead of constructing their own.
	 */
	private SceneAction() {

	}

	/**
	 * 获取DC中的场景列表
	 * 
	 * @return 返回结果形式场景集合
	 */
	public List<DCScene> getScenes() {

		// Created before the request so every return path, including the catch, hands back a
		// non-null list.
		List<DCScene> mResults = new ArrayList<DCScene>();
		HttpGet httpget = new HttpGet(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/ls");
		try {
			HttpResponse mResponse = mHttpclient.executeRequest(httpget);
			// Any status other than 200 skips parsing and yields the empty list.
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				XmlDocumentWrap mDocumentWrap = new XmlDocumentWrap();
				// transform turns the response stream into a string for load_buffer, and
				// select_nodes then picks the scene elements under the root.
				mDocumentWrap.load_buffer(transform(mInputStream));
				XmlNodeList mNodeList = mDocumentWrap.root().select_nodes(
						"scene");
				for (int i = 0; i < mNodeList.size(); i++) {
					DCScene mResult = DCScene.fromNodeWrap(mNodeList.get(i));
					// Each parsed scene is copied before it is stored. An exception partway
					// through returns the scenes already added.
					mResults.add(mResult.copy());
				}
				return mResults;
			} else {
				return mResults;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return mResults;
		} finally {
			// Runs after the return value is computed, so the request is aborted on success,
			// failure and exception alike.
			httpget.abort();
		}

	}

	/**
	 * 创建一个新的情景
	 * 
	 * @param mName
	 *            情景名字
	 * @return 如果创建成功，返回true,反之false
	 */
	public boolean newScene(String mName) {

		// Sends only the name, under the form field scene_label. The two-argument overload posts
		// label and icon to the same path.
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "scene/add");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_label", mName));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				// The result comes from the body's mSuccess flag, not from the status alone. On
				// failure, mMessageContent is passed to sendMessageState with the tag error.
				HttpMessageEntity mMessageEntity = new HttpMessageEntity(
						mInputStream);
				if (mMessageEntity.mSuccess) {

				} else {
					ServiceUtil.sendMessageState(ServiceUtil.getService(),
							"error", mMessageEntity.mMessageContent);
				}
				return mMessageEntity.mSuccess;
			} else {

				return false;
			}
		} catch (Exception e) {

			// Encoding and connection exceptions return false without being printed or reported.
			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 创建一个带图标的新情景
	 * 
	 * @param mLabel
	 *            情景名字
	 * @param icon
	 *            情景图标
	 * @return 如果创建成功，返回true,反之false
	 */
	public boolean newScene(String mLabel, String icon) {

		HttpPost httppost = new HttpPost(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "scene/add");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Same reply handling as newScene(String): the body's mSuccess flag decides the
			// result, and failures are reported as errors.
			nameValuePairs.add(new BasicNameValuePair("label", mLabel));
			nameValuePairs.add(new BasicNameValuePair("icon", icon));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				HttpMessageEntity mMessageEntity = new HttpMessageEntity(
						mInputStream);
				if (mMessageEntity.mSuccess) {

				} else {
					ServiceUtil.sendMessageState(ServiceUtil.getService(),
							"error", mMessageEntity.mMessageContent);
				}
				return mMessageEntity.mSuccess;
			} else {

				return false;
			}
		} catch (Exception e) {

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 更新情景
	 * 
	 * @param mLabel
	 *            情景名字
	 * @param icon
	 *            情景图标
	 * @param name
	 *            情景ID
	 * @return 如果更新成功，返回true,反之false
	 */
	public boolean updateScene(String mLabel, String icon, String name) {

		HttpPost httppost = new HttpPost(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "scene/update");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Going by the parameter docs, name identifies the scene to change, while label and
			// icon carry its new values.
			nameValuePairs.add(new BasicNameValuePair("label", mLabel));
			nameValuePairs.add(new BasicNameValuePair("icon", icon));
			nameValuePairs.add(new BasicNameValuePair("name", name));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				HttpMessageEntity mMessageEntity = new HttpMessageEntity(
						mInputStream);
				if (mMessageEntity.mSuccess) {

				} else {
					ServiceUtil.sendMessageState(ServiceUtil.getService(),
							"error", mMessageEntity.mMessageContent);
				}
				// As with newScene, a 200 reply can still return false when the body reports
				// failure.
				return mMessageEntity.mSuccess;
			} else {

				return false;
			}
		} catch (Exception e) {

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 写入设备控制命令到某个情景中
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @param mEquipmentId
	 *            设备ID
	 * @param mXmlData
	 *            设备控制命令
	 * @return 当场景写入成功时，返回true,反之false
	 */
	public boolean writeEquipmentToScenes(String mSceneId,
			String mEquipmentId, String mXmlData) {

		// Posts scene_id, eq_id and the caller's xml_data unchanged. The 200 status alone decides
		// success, and the body is never read.
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "scene/equipment_add");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			nameValuePairs.add(new BasicNameValuePair("eq_id", mEquipmentId));
			nameValuePairs.add(new BasicNameValuePair("xml_data", mXmlData));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 修改某个情景中的设备控制命令
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @param mEquipmentId
	 *            设备ID
	 * @param mXmlData
	 *            设备控制命令
	 * @return 当场景修改成功时，返回true,反之false
	 */
	public boolean editEquipmentToScenes(String mSceneId,
			String mEquipmentId, String mXmlData) {

		// Same request shape as writeEquipmentToScenes, sent to scene/equipment_edit.
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo()
				.getGwLocalhostIP())
				+ "scene/equipment_edit");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			nameValuePairs.add(new BasicNameValuePair("eq_id", mEquipmentId));
			nameValuePairs.add(new BasicNameValuePair("xml_data", mXmlData));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 获取DC中的指定情景控制的设备集合
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @return 返回结果形式以情景控制的设备集合
	 */
	public List<DCEquipment> getScenesEquipment(String mSceneId) {

		// scene_id is concatenated directly into the query string, unlike the POST methods, which
		// form-encode their parameters.
		HttpGet httpget = new HttpGet(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/equipment_ls?scene_id="
						+ mSceneId);
		List<DCEquipment> mResults = new ArrayList<DCEquipment>();
		try {
			HttpResponse mResponse = mHttpclient.executeRequest(httpget);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				XmlDocumentWrap mDocumentWrap = new XmlDocumentWrap();
				mDocumentWrap.load_buffer(transform(mInputStream));
				XmlNodeList mNodeList = mDocumentWrap.root().select_nodes(
						"equipment");
				// An absent or empty equipment list returns early with the empty list.
				if (mNodeList == null || mNodeList.size() <= 0)
					return mResults;
				for (int i = 0; i < mNodeList.size(); i++) {
					// builderEquipment builds each DCEquipment from its node, and a copy is stored
					// so the list does not share the parsed object.
					DCEquipment mEquipment = BindingUtils
							.builderEquipment(mNodeList.get(i));
					mResults.add(mEquipment.copy());
				}
			}
		} catch (Exception e) {
			// A failure midway returns the equipment already collected. A non-200 status falls
			// through to return the empty list.
			return mResults;
		} finally {
			httpget.abort();
		}
		return mResults;
	}

	/**
	 * 移除情景中的设备
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @param mEquipmentId
	 *            设备ID
	 * @return 当移除成功，返回true,反之为false
	 */
	public boolean removeSceneEquipment(String mSceneId, String mEquipmentId) {
		// Starts true and is cleared on a non-200 status or an exception, so the single return at
		// the end covers every path.
		boolean mSuccess = true;
		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/remove_equipment");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			nameValuePairs.add(new BasicNameValuePair("eq_id", mEquipmentId));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				// A successful removal triggers a fresh configuration download through
				// SystemAction. Because that call sits inside the try, an exception from it also
				// makes the result false.
				SystemAction.Instance.reDownloadConfig();
			} else {
				mSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mSuccess = false;
		} finally {
			httppost.abort();
		}
		return mSuccess;
	}

	/**
	 * 移除情景
	 * 
	 * @param mSceneId
	 *            情景Id
	 * @return 当移除成功，返回true,反之为false;
	 */
	public Boolean removeScene(String mSceneId) {

		// Same flow as newScene: the body's mSuccess flag decides the boxed result, and a failure
		// message is sent as an error.
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "scene/remove");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				HttpMessageEntity mMessageEntity = new HttpMessageEntity(
						mInputStream);
				if (mMessageEntity.mSuccess) {

				} else {
					ServiceUtil.sendMessageState(ServiceUtil.getService(),
							"error", mMessageEntity.mMessageContent);
				}
				return mMessageEntity.mSuccess;
			} else {

				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 激活一个情景
	 * 
	 * @param mSceneId
	 *            情景ID
	 */
	public Boolean activityScene(String mSceneId) {

		// Posts scene_id to scene/active_scene. Only the status code counts, and the body is
		// ignored.
		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/active_scene");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			httppost.abort();
		}

	}

	/**
	 * 开始情景设置
	 * 
	 * @return 当情景设置成功时，返回true,反之false;
	 */
	public Boolean begineSceneSetting() {

		// A GET with no parameters. A 200 reply returns true and anything else returns false.
		HttpGet httpget = new HttpGet(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/begine_scene");
		try {
			HttpResponse mResponse = mHttpclient.executeRequest(httpget);
			if (mResponse.getStatusLine().getStatusCode() == 200) {

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			httpget.abort();
		}

	}

	/**
	 * 结束情景设置
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @return 当情景设置成功时，返回true,反之false;
	 */
	public Boolean endSceneSetting(String mSceneId) {

		// Posts scene_id to scene/end_scene. As in begineSceneSetting, only the status code
		// counts.
		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "scene/end_scene");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			httppost.abort();
		}

	}

	/**
	 * 获取情景中可选择的设备
	 * 
	 * @param mSceneId
	 *            情景ID
	 * @return 可选择的设备集合
	 */
	public List<DCEquipment> getOptionEquipment(String mSceneId) {

		// Unlike getScenesEquipment, scene_id travels in a POST form body. The equipment parsing,
		// the early empty return and the partial result on exception are the same.
		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP())
						+ "scene/option_equipment_ls");

		List<DCEquipment> mResults = new ArrayList<DCEquipment>();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scene_id", mSceneId));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				XmlDocumentWrap mDocumentWrap = new XmlDocumentWrap();
				mDocumentWrap.load_buffer(transform(mInputStream));
				XmlNodeList mNodeList = mDocumentWrap.root().select_nodes(
						"equipment");
				if (mNodeList == null || mNodeList.size() <= 0)
					return mResults;
				for (int i = 0; i < mNodeList.size(); i++) {
					DCEquipment mEquipment = BindingUtils
							.builderEquipment(mNodeList.get(i));
					mResults.add(mEquipment.copy());
				}
			}
		} catch (Exception e) {
			return mResults;
		} finally {
			httppost.abort();
		}
		return mResults;
	}
}
