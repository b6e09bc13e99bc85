/*
 * Parses a gateway reply into a success flag and a message. The root element's text is read as the
 * boolean. The message comes from the root's message attribute, falling back to the label and then
 * the error attribute used by older replies. The two-argument constructor sets both values
 * directly, with no parsing.
 */
package com.dalravex.smarthome.client;

import android.text.TextUtils;

import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeWrap;

import java.io.InputStream;

public class HttpMessageEntity extends SettingAction {

	/**
	 * Both keep these defaults when the root is empty or parsing fails.
	 */
	public boolean mSuccess = false;
	public String  mMessageContent  =  "";

	public HttpMessageEntity(InputStream stream) {
		init(stream);
	}
	
	public HttpMessageEntity(boolean success, String message) {
		mMessageContent = message;
		mSuccess = success;
	}

	private void init(InputStream stream) {
		XmlDocumentWrap	doc = new  XmlDocumentWrap();
		doc.load_buffer(transform(stream));
		
		XmlNodeWrap node  = doc.root();
		if (!node.empty())
		{
			try {
				mMessageContent = node.attribute("message");
				if( TextUtils.isEmpty(mMessageContent))  {  // 兼容旧版本消息
					 mMessageContent =  getOldMessage(node);
				}
				
				String truefalse = node.child_value();
				// parseBoolean yields true only for the text true in any letter case, so any other
				// reply body counts as failure.
				mSuccess =  Boolean.parseBoolean(truefalse);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * @funcname : 兼容旧版本提示语
	 * @return : String : 旧版消息 
	*/
	private String getOldMessage(XmlNodeWrap node) {
		String  message  = "";
		try {
			message = node.attribute("label");
			if (TextUtils.isEmpty(message)) {
				message = node.attribute("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return message;
	}
}
