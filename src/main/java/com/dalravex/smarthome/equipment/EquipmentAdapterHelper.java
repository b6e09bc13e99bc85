/*
 * Stores the last ProtocolMessage for each query sequence number in one static map shared by the
 * whole process. All access locks on the map, so different threads can add, read and remove. A
 * repeated sequence number replaces the earlier message, and entries stay until
 * removeEquipmentData is called.
 */
package com.dalravex.smarthome.equipment;

import com.solrono.assistance.ProtocolMessage;

import java.util.HashMap;

public class EquipmentAdapterHelper {
	private static HashMap<String, ProtocolMessage> equipmentData = new HashMap<String, ProtocolMessage>();	
	/**
	 * @param sequenceNo 查询标识
	 * @param pm 查询到的数据
	 */
	public static void addOrUpdateEquipmentData(String sequenceNo,ProtocolMessage pm){
		synchronized (equipmentData) {
			equipmentData.put(sequenceNo, pm);
		}
	}
	/**
	 * @param sequenceNo 需要获取数据的查询标识
	 * @return 查询标识对应的数据，可能为NULL
	 */
	public static ProtocolMessage getEquipmentData(String sequenceNo){
		synchronized (equipmentData) {
			return equipmentData.get(sequenceNo);
		}
	}
	
	/**
	 * 移除equipmentData
	 * @param sequenceNo 查询标识
	 */
	public static void removeEquipmentData(String sequenceNo){
		synchronized (equipmentData) {
			equipmentData.remove(sequenceNo);
		}
	}
}
