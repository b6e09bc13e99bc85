/*
 * Turns configuration objects (equipment, scenes, spatials, templates, menus, certifications,
 * securities, messages and timers) into lists and string-keyed maps for list adapters, and adds
 * helpers for week strings, minute rounding and equipment parameters. Many builders read shared
 * global state through ConfigManager.getInstance() (device, system and ext config), so that
 * configuration must be loaded before they run. The grouped builders first create one map per type
 * or spatial, then count matching equipment into "equipmentsize" and drop or strip groups with no
 * matches. The timer path runs builderNewClockEquipment first, then builderNewEquipmentGroup on
 * its result, then builderNewEquipmentChild with that group list, so child lists line up with
 * groups by index.
 */
package com.dalravex.smarthome.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCClockEquipmentList;
import com.solrono.assistance.DCClockItem;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCEquipmentList;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.DeviceConfig;
import com.solrono.assistance.ECGateway;
import com.solrono.assistance.ECMessage;
import com.solrono.assistance.ECMessageList;
import com.solrono.assistance.ExtConfig;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.SCCertification;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateList;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.solrono.assistance.SCEquipmentType;
import com.solrono.assistance.SCMenuItem;
import com.solrono.assistance.SCSecurity;
import com.solrono.assistance.SCSystem;
import com.solrono.assistance.SCSystemIndex;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.setting.NewClockEquipment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields; all shared state is read from or written to the
 * ConfigManager singleton.
 */
public class BindingUtils {
	
	/**
	 * Calls copy() on each element, so the returned list holds copy() results rather than the
	 * list's own entries; an empty list gives an empty result.
	 */
	public static List<DCEquipment> transDCEquipmentList(DCEquipmentList equipmentList){
		List<DCEquipment> ls = new ArrayList<DCEquipment>();
		for(int i=0;i<equipmentList.size();i++){
			ls.add(equipmentList.get(i).copy());
		}
		return ls;		
	}
	
	/**
	 * Unlike transDCEquipmentList, adds each element exactly as get(i) returns it, without calling
	 * copy().
	 */
	public static List<DCClockEquipment> transDCClockEquipmentList(DCClockEquipmentList clockEquipmentList){
		List<DCClockEquipment> ls = new ArrayList<DCClockEquipment>();
		for(int i=0;i<clockEquipmentList.size();i++){
			ls.add(clockEquipmentList.get(i));
		}
		return ls;		
	}
	
	
	/**
	 * Like transDCEquipmentList, stores the copy() result of each template.
	 */
	public static List<SCEquipmentTemplate> transSCEquipmentTemplateList(SCEquipmentTemplateList templateList){
		List<SCEquipmentTemplate> ls = new ArrayList<SCEquipmentTemplate>();
		for(int i=0;i<templateList.size();i++){
			ls.add(templateList.get(i).copy());
		}
		return ls;		
	}
	
	
	/**
	 * Adds the node wrappers as get(i) returns them, with no copy() call.
	 */
	public static List<XmlNodeWrap> transXmlNodeList(XmlNodeList nodeList){
		List<XmlNodeWrap> ls = new ArrayList<XmlNodeWrap>();
		for(int i=0;i<nodeList.size();i++){
			ls.add(nodeList.get(i));
		}
		return ls;		
	}
	
	/**
	 * 创建MenuItem
	 */
	public static int builderIndex(final List<SCSystemIndex> menuIndex){	
		// Appends (never clears) a copy of every system index to menuIndex in chain order and
		// returns the position of the index whose name equals getIndexs_fname ignoring case. With
		// no match it returns 0; with several matches the last one wins. Example: indexes A, B, C
		// and fname "b" give 1.
		SCSystem _SCSystem = ConfigManager.getInstance().getSysConfig().getSystem();
		String select = _SCSystem.getIndexs_fname();			
		int i = 0;
		int defaultSelect = 0;		
		// The chain is walked from getFirstIndex through next() until an empty() sentinel is
		// reached.
		for(SCSystemIndex index=_SCSystem.getFirstIndex();!index.empty();index=index.next()){
			if(index.getName().equalsIgnoreCase(select)){
				defaultSelect = i;
			}
			menuIndex.add(index.copy());
			i++;
		}		
		return defaultSelect;	
	}
	
	/**
	 * 创建情景信息
	 */
	public static List<HashMap<String,Object>> builderSceneAdapter(List<DCScene> list){	
		// Produces one map per scene, in list order, with keys label, image, name, code and
		// object.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			DCScene scene = list.get(i);
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("label", scene.getLabel());
			map.put("image", scene.getIcon());
			map.put("name", scene.getName());
			map.put("code",scene.getCode());
			map.put("object", scene.copy());
			hashList.add(map);
		}
		return hashList;
	}

	/**
	 * Delegates parsing of the node to DCScene.fromNodeWrap.
	 */
	public static DCScene builderScene(XmlNodeWrap sceneNode){
		DCScene scene = DCScene.fromNodeWrap(sceneNode);
		return scene;
	}
	/**
	 * 创建设备信息
	 */
	public static List<HashMap<String,Object>> builderEquipmentsAdapter(List<DCEquipment> list){	
		// Each map comes from builderEquipment, so the result keeps list order and the same key
		// set per entry.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			hashList.add(builderEquipment(list.get(i)));
		}
		return hashList;
	}
	
	/**
	 * Mutates its argument: an empty spatial name becomes SPATIAL_ID, and for any other spatial
	 * that is found, the label gets a "spatialLabel:" prefix unless it already contains the
	 * spatial label anywhere. Example: spatial label "Kitchen" and label "Lamp" give
	 * "Kitchen:Lamp"; a second call leaves it unchanged. Callers pass a copy so their source lists
	 * are untouched.
	 */
	private static DCEquipment setSpatialEquipmentLabel(DCEquipment equipment){
		if(TextUtils.isEmpty(equipment.getSpatialname())){
			equipment.setSpatialname(GlobalEntity.getSPATIAL_ID());
		}
		if(!equipment.getSpatialname().equalsIgnoreCase(GlobalEntity.getSPATIAL_ID())){
			DCSpatial spatial = ConfigManager.getInstance().getDeviceConfig().getSpatialByName(equipment.getSpatialname());
			if(spatial!=null){
				if(!equipment.getLabel().contains(spatial.getLabel())){
					equipment.setLabel(spatial.getLabel()+":"+equipment.getLabel());
					// After prefixing, the returned object is the copy() of the relabelled
					// equipment, not the argument itself.
					equipment = equipment.copy();
				}
			}
		}
		return equipment;
	}
	
	/**
	 * 创建设备信息(同类型)
	 */
	public static List<DCEquipment> builderEquipmentsAdapter(String equipmentType,List<DCEquipment> list){	
		// Keeps equipment whose type name equals equipmentType ignoring case; when equipmentType
		// is EQUIPMENT_OTHER, equipment with an empty type name is kept too. Each kept entry is
		// copied before setSpatialEquipmentLabel changes it.
		List<DCEquipment> newDcEquipmentList = new ArrayList<DCEquipment>();
		for(int i = 0;i<list.size();i++){
			if(equipmentType.equalsIgnoreCase(list.get(i).getTypeName())){
				newDcEquipmentList.add(setSpatialEquipmentLabel(list.get(i).copy()));
			}else if(GlobalEntity.getEQUIPMENT_OTHER().equalsIgnoreCase(equipmentType) && TextUtils.isEmpty(list.get(i).getTypeName())){
				newDcEquipmentList.add(setSpatialEquipmentLabel(list.get(i).copy()));
			}
		}
		return newDcEquipmentList;
	}
	
	
	/**
	 * Builds one equipment map; the control equipment is looked up by the equipment's control
	 * equipment name and also supplies the icon and, when needed, the haid.
	 */
	public static HashMap<String,Object> builderEquipment(DCEquipment equipment){
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("label", equipment.getLabel());
		SCControlEquipment controlEquipment = ConfigManager.getInstance().getSysConfig().getControlEquipmentByName(equipment.getControlequipmentname());
		// When the lookup returns an empty() control equipment the map has no "image" key, though
		// "controlequipment" still holds the empty object.
		if(!controlEquipment.empty()){
			map.put("image", controlEquipment.getIcon());
		}		
		map.put("controlequipment", controlEquipment);
		map.put("name", equipment.getName());
		map.put("typename", equipment.getTypeName());
		map.put("equipmentid", equipment.getEquipmentid());
		map.put("spatialname", equipment.getSpatialname());
		map.put("allowedremote",equipment.getAllowedremote());
		map.put("controlequipmentname",equipment.getControlequipmentname());
		map.put("securityname",equipment.getSecurityname());
		// 设备未设置haid时取控制设备的haid
		if(TextUtils.isEmpty(equipment.getHaid())){
			map.put("haid",controlEquipment.getHaid());
		}else{
			map.put("haid",equipment.getHaid());
		}
		map.put("object",equipment.copy());
		return map;
	}
	
	/**
	 * One map per equipment type with label, name, image and a copy() in object;
	 * builderEquipmentTypeAdapter(typelist, equipmentlist) and builderEquipmentTypeCategoryAdapter
	 * rely on this keeping list order.
	 */
	public static List<HashMap<String,Object>> builderEquipmentTypeAdapter(List<SCEquipmentType> list){		
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("label", list.get(i).getLabel());
			map.put("name", list.get(i).getName());
			map.put("image", list.get(i).getIcon());
			map.put("object", list.get(i).copy());
			hashList.add(map);
		}
		return hashList;
	}
	/**
	 * 拼装设备序列
	 * @param typelist
	 * @param equipmentlist
	 * @return
	 */
	public static List<HashMap<String,Object>> builderEquipmentTypeAdapter(List<SCEquipmentType> typelist,List<DCEquipment> equipmentlist){		
		// Counts equipment per type into "equipmentsize"; hashList index i must match typelist
		// index i, which holds because the single-argument overload keeps order. Example: types
		// Light and Other with equipment types "light", "" and "curtain" give Light 1 and Other 1.
		// Zero-count groups lose the key but stay in the list.
		List<HashMap<String,Object>> hashList = builderEquipmentTypeAdapter(typelist);
		for(int i = 0;i<hashList.size();i++){
			// The group name is trimmed here, whereas builderEquipmentTypeCategoryAdapter compares
			// the untrimmed name from the map.
			String grouptypename = typelist.get(i).getName().trim();
			int size = 0;
			hashList.get(i).put("equipmentsize", size);
			for(int j = 0;j<equipmentlist.size(); j++){
				String typename = equipmentlist.get(j).getTypeName();
				if(grouptypename.equalsIgnoreCase(typename)){
					// Reads the stored count and adds one; the put after the branches writes it
					// back, so after the inner loop the stored value equals the number of matches.
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
				}else if(GlobalEntity.getEQUIPMENT_OTHER().equalsIgnoreCase(grouptypename) && TextUtils.isEmpty(typename)){
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
				}
				hashList.get(i).put("equipmentsize", size);
			}
			if(Integer.parseInt(hashList.get(i).get("equipmentsize").toString()) == 0){
				hashList.get(i).remove("equipmentsize");		
			}
		}
		return hashList;
	}
	/**
	 * 只显示有设备的类别
	 * @param typelist
	 * @param equipmentlist
	 * @return
	 */
	public static List<HashMap<String,Object>> builderEquipmentTypeCategoryAdapter(List<SCEquipmentType> typelist,List<DCEquipment> equipmentlist){		
		// Same counting as builderEquipmentTypeAdapter(typelist, equipmentlist), but types with no
		// matching equipment are removed from the returned list.
		List<HashMap<String,Object>> hashList = builderEquipmentTypeAdapter(typelist);
		List<HashMap<String,Object>> removeGroups = new ArrayList<HashMap<String,Object>>();		
		for(int i = 0;i<hashList.size();i++){
			String grouptypename = hashList.get(i).get("name").toString();
			int size = 0;
			hashList.get(i).put("equipmentsize", size);
			for(int j = 0;j<equipmentlist.size(); j++){
				String typename = equipmentlist.get(j).getTypeName();
				if(grouptypename.equalsIgnoreCase(typename)){
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
				}else if(GlobalEntity.getEQUIPMENT_OTHER().equalsIgnoreCase(grouptypename) && TextUtils.isEmpty(typename)){
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
				}
				hashList.get(i).put("equipmentsize", size);
			}
			if(Integer.parseInt(hashList.get(i).get("equipmentsize").toString()) == 0){
				hashList.get(i).remove("equipmentsize");		
				removeGroups.add(hashList.get(i));
			}
		}				
		// removeAll compares with HashMap.equals; zero-count maps have no "equipmentsize" key
		// while counted maps keep it, so only zero-count groups can match and be removed.
		hashList.removeAll(removeGroups);
		removeGroups.clear();
		return hashList;		
	}

	/**
	 * 创建菜单
	 */
	public static List<HashMap<String,Object>> builderMenuItemAdapter(List<SCMenuItem> list){	
		// "value" carries the trimmed activity string of each menu item.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("label", list.get(i).getLabel());
			map.put("name", list.get(i).getName());
			map.put("image", list.get(i).getIcon());
			map.put("value", list.get(i).getActivity().trim());
			map.put("object", list.get(i).copy());
			hashList.add(map);
		}
		return hashList;
	}
	
	
	/**
	 * 新建设备的模板列表
	 */
	public static List<HashMap<String,Object>> builderEquipmentTemplateModelAdapter(List<SCEquipmentTemplate> list){
		// The label joins label and type with an underscore, for example "Switch" and "2" give
		// "Switch_2"; class is trimmed.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("label", list.get(i).getLabel()+"_"+list.get(i).getType());
			map.put("name", list.get(i).getName());
			map.put("image", list.get(i).getIcon());
			map.put("type", list.get(i).getType());
			map.put("class", list.get(i).getClassName().trim());
			map.put("controlequipmentname", list.get(i).getControlequipment());
			map.put("object", list.get(i).copy());
			hashList.add(map);
		}
		return hashList;	
	}
	/**
	 * 新建设备的模板参数列表
	 */
	public static List<HashMap<String,Object>> builderEquipmentTemplateParamAdapter(Map<String,SCEquipmentTemplateParam> list){
		// One map per parameter in the map's iteration order. "labelalias" is the plain label when
		// edit is "0" or "3" and is prefixed with "*" otherwise; edit "1" with label "Address"
		// gives "*Address".
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for (Map.Entry<String, SCEquipmentTemplateParam> m : list.entrySet()) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("name", m.getValue().getName());
			map.put("label", m.getValue().getLabel());
			map.put("content", m.getValue().getContent());
			map.put("value", m.getValue().getValue());
			map.put("edit", m.getValue().getEdit());
			String edit =m.getValue().getEdit();
			if(edit.equalsIgnoreCase("0")||edit.equalsIgnoreCase("3")){
				map.put("labelalias", m.getValue().getLabel());
			}else{
				map.put("labelalias", "*"+m.getValue().getLabel());
			}			
			hashList.add(map);
		}
		return hashList;	
	}
	
	
	
	/**
	 * 创建区域
	 */
	public static List<HashMap<String,Object>> builderSpatialAdapter(List<DCSpatial> list){	
		// Each map holds one copy() of the spatial in object; "image2" is the same fixed resource
		// name for every entry.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			DCSpatial spatial = list.get(i).copy();
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("name", spatial.getName());
			map.put("label", spatial.getLabel());			
			map.put("image", spatial.getIcon());
			map.put("object", spatial);
			map.put("image2","guide_gw_list_unchecked");
			hashList.add(map);
		}		
		return hashList;
	}
	
	
	/**
	 * 拼装区域和设备序列
	 * @param spatialList
	 * @param equipmentlist
	 * @return
	 */
	public static List<HashMap<String, Object>> builderSpatialAdapter(
			List<DCSpatial> spatialList, List<DCEquipment> equipmentlist) {
		// Groups equipment by spatial name ignoring case; the SPATIAL_ID group also collects
		// equipment whose spatial name is empty. Index i of hashList must match spatialList index
		// i. "equipmentlist" holds the original equipment objects and is set only when the group
		// has some, and groups with none are removed.
		List<HashMap<String, Object>> hashList = builderSpatialAdapter(spatialList);
		List<HashMap<String, Object>> removeGroups = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < hashList.size(); i++) {
			String groupSpatialName = spatialList.get(i).getName().trim();
			int size = 0;
			hashList.get(i).put("equipmentsize", size);
			List<DCEquipment> _equipmentList = new ArrayList<DCEquipment>();
			for (int j = 0; j < equipmentlist.size(); j++) {
				String spatialName = equipmentlist.get(j).getSpatialname();				
				if (groupSpatialName.equalsIgnoreCase(spatialName)) {
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
					_equipmentList.add(equipmentlist.get(j));
				}else if (GlobalEntity.getSPATIAL_ID().equalsIgnoreCase(groupSpatialName) && TextUtils.isEmpty(spatialName)) {
					size = Integer.parseInt(hashList.get(i).get("equipmentsize").toString());
					size = size + 1;
					_equipmentList.add(equipmentlist.get(j));				
				}				
				hashList.get(i).put("equipmentsize", size);				
			}
			if(_equipmentList.size()>0){
				hashList.get(i).put("equipmentlist", _equipmentList);
			}			
			if (Integer.parseInt(hashList.get(i).get("equipmentsize").toString()) == 0) {
				hashList.get(i).remove("equipmentsize");
				removeGroups.add(hashList.get(i));
			}
		}
		// As in builderEquipmentTypeCategoryAdapter, HashMap.equals can only match maps that lost
		// their "equipmentsize" key, so only empty spatials are removed.
		hashList.removeAll(removeGroups);
		removeGroups.clear();
		return hashList;
	}
	/**
	 * 获取控制效器
	 */
	public static HashMap<String,Object> builderControlEquipmentAdapter(SCControlEquipment controlEquipment)	{

		// Label, name, class and settingclass are trimmed; image and haid are stored as returned.
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("label", controlEquipment.getLabel().trim());			
		map.put("name", controlEquipment.getName().trim());
		map.put("image",controlEquipment.getIcon());
		map.put("class", controlEquipment.getClassName().trim());
		map.put("haid", controlEquipment.getHaid());
		map.put("object",controlEquipment.copy());
		map.put("settingclass", controlEquipment.getSettingClass().trim());
		return map;		
	}
	/**
	 * 获取控制效器..
	 */
	public static List<HashMap<String,Object>> builderControlEquipmentAdapter(List<SCControlEquipment> list){	
		// Keeps list order; each entry comes from the single-object overload.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			hashList.add(builderControlEquipmentAdapter(list.get(i)));
		}
		return hashList;
	}
	
	
	/**
	 * 创建权限认证
	 */
	public static List<HashMap<String,Object>> builderCertificationAdapter(List<SCCertification> list)	{
		// "code" is the 1-based position in the list. An end time of "9999-12-30" is shown as
		// permanent (永久), an empty end time as unauthorized (未授权), and any other value as is.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("code", String.valueOf(i+1));
			map.put("name", list.get(i).getName());
			map.put("key", list.get(i).getKey());
			map.put("label", list.get(i).getLabel());
			map.put("value", list.get(i).getValue());
			map.put("begintime", list.get(i).getBegintime());
			if(!TextUtils.isEmpty(list.get(i).getEndtime())){
				if(list.get(i).getEndtime().equalsIgnoreCase("9999-12-30")){
					map.put("endtime", "永久");
				}else{				
					map.put("endtime", list.get(i).getEndtime());
				}
			}else{ 
				map.put("endtime", "未授权");
			}
			map.put("object", list.get(i).copy());
			hashList.add(map);
		}
		return hashList;	
	}
	
	/**
	* 添加定时器
	* @param clockEquipments
	* @param mEquipmentList
	* @param mSecuritys
	* @param mScenes
	* @return
	*/
	public static List<NewClockEquipment> builderNewClockEquipment (List<DCClockEquipment> clockEquipments, List<DCEquipment> mEquipmentList, List<SCSecurity> mSecuritys,List<DCScene> mScenes){
		// Builds one flat list in four passes: configured clocks with setFlag "1", then candidate
		// equipment, securities and scenes with setFlag "0" and an empty timeactionall.
		// clockEquipments must be non-null; the other three lists are skipped when null. Entries
		// of mEquipmentList are mutated in place (spatial name defaulted, label prefixed).
		List<NewClockEquipment> newClockEquipments = new ArrayList<NewClockEquipment>();
		//将已设置的定时器存入
		for (int i = 0; i < clockEquipments.size(); i++) {
			NewClockEquipment newClockEquipment = new NewClockEquipment();
			// Security ("1") and scene ("2") clocks get empty spatial fields and the clock's own
			// label; other non-empty types that are not "0" set none of these three fields here.
			if (!TextUtils.isEmpty(clockEquipments.get(i).getType())&&!clockEquipments.get(i).getType().equalsIgnoreCase("0")) {
				if(clockEquipments.get(i).getType().equalsIgnoreCase("1")){
					newClockEquipment.setSpatialName("");
					newClockEquipment.setSpatialLabel("");	
					newClockEquipment.setLabel(clockEquipments.get(i).getLabel());
				}else if(clockEquipments.get(i).getType().equalsIgnoreCase("2")){
					newClockEquipment.setSpatialName("");
					newClockEquipment.setSpatialLabel("");	
					newClockEquipment.setLabel(clockEquipments.get(i).getLabel());
				}
			}else {
				// An empty or "0" type marks a device clock whose fname names the equipment; a
				// missing equipment is labelled as broken or deleted (设备有问题(已删除)).
				DCEquipment _equipment = ConfigManager.getInstance().getDeviceConfig().getEquipmentByName(clockEquipments.get(i).getFname());
				if(_equipment.empty()){					
					newClockEquipment.setLabel("设备有问题(已删除)");	
				}else{
					DCEquipment _equipment2 = _equipment.copy();
					if(TextUtils.isEmpty(_equipment2.getSpatialname())){
						_equipment2.setSpatialname(GlobalEntity.getSPATIAL_ID());
					}
					DCSpatial spatial = ConfigManager.getInstance().getDeviceConfig().getSpatialByName(_equipment2.getSpatialname());
					// Only the text before the first ":" is checked, and only when the label
					// contains one; a label without a colon always gets the prefix. Example:
					// "Kitchen:Lamp" with spatial "Kitchen" is kept, "Lamp" becomes
					// "Kitchen:Lamp".
					String[] arr2 = _equipment2.getLabel().toString().split(":");		
					String eq2 = ""; 
					if(arr2.length > 1){
						eq2 = arr2[0];
					}	
					if(spatial!=null){						
						if(!eq2.contains(spatial.getLabel())){
							_equipment2.setLabel(spatial.getLabel()+":"+_equipment2.getLabel());
						}
					}					
					// Spatial name and label are set only when the spatial is found, which decides
					// whether builderNewEquipmentGroup can place this entry in a group.
					if(spatial!=null){
						newClockEquipment.setSpatialName(spatial.getName());
						newClockEquipment.setSpatialLabel(spatial.getLabel());	
					}
					newClockEquipment.setLabel(_equipment2.getLabel());
				}
			}
			newClockEquipment.setImage(clockEquipments.get(i).get_attr("icon"));
			// name takes the clock's fname (the target) and fname takes the clock's own name, the
			// reverse of the candidate entries below where both are the target name.
			newClockEquipment.setName(clockEquipments.get(i).getFname());
			newClockEquipment.setFname(clockEquipments.get(i).getName());				
			newClockEquipment.setSetFlag("1");
			// Weekly clocks list each item's time, plus an on/off marker for type "0"; one-off
			// clocks list "date time". Items are joined by "|". Example: weekly device clock with
			// 07:00 ON and 22:00 OFF gives "07:00【开】|22:00【关】". A clock with an empty type gets no
			// markers.
			String weeks = clockEquipments.get(i).getWeeks();
			DCClockItem item = clockEquipments.get(i).getFirstTimeaction();
			if(!item.empty()){
				String allTime = "";
				if(!TextUtils.isEmpty(weeks)){
					for(DCClockItem j = item;!j.empty();j=j.next()){
						allTime=allTime+j.getTime();
						// The marker is 【开】 for on and 【关】 for off, and 【无效的】 when the control XML
						// is empty, lacks the on/off attribute or maps to HA_ATTR_NULL; other enum
						// values add nothing.
						if(clockEquipments.get(i).getType().equalsIgnoreCase("0")){
							ControlXML controlxml = j.getControlNodeXML();
							if(!controlxml.empty()){
								if(controlxml.existAttr(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS)){
									String status = controlxml.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
									HA_ATTR_E e_status = zyt.str2ha_attr(status);
									if(e_status!=HA_ATTR_E.HA_ATTR_NULL){
										if(e_status==HA_ATTR_E.HA_ATTR_ON){
											allTime=allTime+"【开】";
										}else if(e_status==HA_ATTR_E.HA_ATTR_OFF){
											allTime=allTime+"【关】";
										}
									}else{
										allTime=allTime+"【无效的】";
									}
								}else{
									allTime=allTime+"【无效的】";
								}
							}else{
								allTime=allTime+"【无效的】";
							}
						}
						allTime=allTime+"|";
					}
				}else{
					for(DCClockItem j = item;!j.empty();j=j.next()){
						allTime=allTime+j.getDate()+" "+j.getTime()+"|";
					}
				}				
				// Every item appends "|", so allTime is non-empty whenever an item exists and the
				// substring drops only the final separator; with no items timeactionall is left
				// unset.
				if(!TextUtils.isEmpty(allTime)){
					allTime = allTime.substring(0,allTime.length()-1);
					newClockEquipment.setTimeactionall(allTime);
				}				
			}
			newClockEquipments.add(newClockEquipment);
		}
		//将未设置的定时器存入
		if(mEquipmentList!=null){
			for(int j = 0; j < mEquipmentList.size(); j++){
				NewClockEquipment newClockEquipment = new NewClockEquipment();
				newClockEquipment.setImage(mEquipmentList.get(j).get_attr("icon"));
				if(TextUtils.isEmpty(mEquipmentList.get(j).getSpatialname())){
					mEquipmentList.get(j).setSpatialname(GlobalEntity.getSPATIAL_ID());
				}					
				DCSpatial spatial = ConfigManager.getInstance().getDeviceConfig().getSpatialByName(mEquipmentList.get(j).getSpatialname());					
				String[] arr2 = mEquipmentList.get(j).getLabel().toString().split(":");		
				String eq2 = ""; 
				if(arr2.length > 1){
					eq2 = arr2[0];
				}	
				if(spatial!=null){
					if(!eq2.contains(spatial.getLabel())){
						mEquipmentList.get(j).setLabel(spatial.getLabel()+":"+mEquipmentList.get(j).getLabel());
					}
				}
				if(spatial!=null){
					newClockEquipment.setSpatialName(spatial.getName());
					newClockEquipment.setSpatialLabel(spatial.getLabel());
				}
				newClockEquipment.setLabel(mEquipmentList.get(j).getLabel());
				newClockEquipment.setName(mEquipmentList.get(j).getName());
				newClockEquipment.setFname(mEquipmentList.get(j).getName());
				newClockEquipment.setSetFlag("0");
				newClockEquipment.setTimeactionall("");
				newClockEquipments.add(newClockEquipment);
			}			
		}
		//设置安防定时器
		if(mSecuritys != null){
			for(int j = 0; j < mSecuritys.size(); j++){
				NewClockEquipment newClockEquipment = new NewClockEquipment();
				SCSecurity security = mSecuritys.get(j);
				newClockEquipment.setImage(security.getIcon());
				newClockEquipment.setSpatialName("");
				newClockEquipment.setSpatialLabel("");
				newClockEquipment.setLabel(security.getLabel());
				newClockEquipment.setName(security.getName());
				newClockEquipment.setFname(security.getName());				
				newClockEquipment.setSetFlag("0");
				newClockEquipment.setTimeactionall("");							
				newClockEquipments.add(newClockEquipment);
			}
		}
		//设置情景定时器
		if(mScenes != null){
			for(int j = 0; j < mScenes.size(); j++){
				DCScene scene = mScenes.get(j);
				NewClockEquipment newClockEquipment = new NewClockEquipment();
				newClockEquipment.setImage(scene.getIcon());
				newClockEquipment.setSpatialName("");
				newClockEquipment.setSpatialLabel("");
				newClockEquipment.setLabel(scene.getLabel());
				newClockEquipment.setName(scene.getName());
				newClockEquipment.setFname(scene.getName());				
				newClockEquipment.setSetFlag("0");
				newClockEquipment.setTimeactionall("");							
				newClockEquipments.add(newClockEquipment);
			}
			// Both return paths return the same list, so the early return inside the scene branch
			// does not change the result.
			return newClockEquipments;
		}
		return newClockEquipments;
	}
	/**
	* 只保留含有定时器设备的区域
	* @param newClockEquipments
	* @param spatialList
	* @return
	*/
	public static List<HashMap<String,Object>> builderNewEquipmentGroup(List<NewClockEquipment> newClockEquipments,List<DCSpatial> spatialList){
		// Keeps spatials, in spatialList order, that match at least one entry's spatial name
		// ignoring case; each group map holds only name and label.
		List<HashMap<String,Object>> hashMaps = new ArrayList<HashMap<String,Object>>();
		for(int i =0;i<spatialList.size();i++){
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			int num = 0;
			for(int j =0;j<newClockEquipments.size();j++){
				if(newClockEquipments.get(j).getSpatialName().equalsIgnoreCase(spatialList.get(i).getName())){
					num++;
				}
			}
			hashMap.put("name", spatialList.get(i).getName());
			hashMap.put("label", spatialList.get(i).getLabel());
			if(num>0){
				hashMaps.add(hashMap);
			}
		}
		return hashMaps;
	}
	public static List<List<HashMap<String,Object>>> builderNewEquipmentChild(List<NewClockEquipment> newClockEquipments,List<HashMap<String,Object>> hashMapGroup){
		// Creates one child list per group first so hashMaps index i lines up with hashMapGroup
		// index i. Entries matching no group are left out, and "isSelect" starts false for every
		// child.
		List<List<HashMap<String,Object>>> hashMaps = new ArrayList<List<HashMap<String,Object>>>();
		for(int i=0;i<hashMapGroup.size();i++){
			List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
			hashMaps.add(list);
		}
		for(int i =0;i<hashMaps.size();i++){
			for(int j = 0;j<newClockEquipments.size();j++){
				if(newClockEquipments.get(j).getSpatialName().equalsIgnoreCase(hashMapGroup.get(i).get("name").toString())){
					HashMap<String,Object> hashMap = new HashMap<String, Object>();
					hashMap.put("label", newClockEquipments.get(j).getLabel());
					hashMap.put("image", newClockEquipments.get(j).getImage());
					hashMap.put("fname", newClockEquipments.get(j).getFname());
					hashMap.put("name", newClockEquipments.get(j).getName());
					hashMap.put("setFlag", newClockEquipments.get(j).getSetFlag());
					hashMap.put("spatialLabel",newClockEquipments.get(j).getSpatialLabel());
					hashMap.put("spatialName", newClockEquipments.get(j).getSpatialName());
					hashMap.put("timeactionall", newClockEquipments.get(j).getTimeactionall());
					hashMap.put("isSelect", false);
					hashMaps.get(i).add(hashMap);
				}
			}
		}
		return hashMaps;
	}
	public static List<HashMap<String,Object>> builderNewEquipmentChild(List<NewClockEquipment> newClockEquipments){
		// Flat variant of the child builder with the same keys except that "isSelect" is not set.
		List<HashMap<String,Object>> hashMaps = new ArrayList<HashMap<String,Object>>();
		for(int j = 0;j<newClockEquipments.size();j++){
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			hashMap.put("label", newClockEquipments.get(j).getLabel());
			hashMap.put("image", newClockEquipments.get(j).getImage());
			hashMap.put("fname", newClockEquipments.get(j).getFname());
			hashMap.put("name", newClockEquipments.get(j).getName());
			hashMap.put("setFlag", newClockEquipments.get(j).getSetFlag());
			hashMap.put("spatialLabel",newClockEquipments.get(j).getSpatialLabel());
			hashMap.put("spatialName", newClockEquipments.get(j).getSpatialName());
			hashMap.put("timeactionall", newClockEquipments.get(j).getTimeactionall());
			hashMaps.add(hashMap);
		}
		return hashMaps;
	}
	public static List<NewClockEquipment> builderNewClockSecurity(List<DCClockEquipment> clockEquipments,List<SCSecurity> mSecuritys){
		return null;
	}
	/********以下是 定时器 *********/
	/**
	 * 创建定时器
	 */
	public static List<HashMap<String,Object>> builderClockEquipment(List<DCClockEquipment> list){	
		// One map per clock via builderClockEquipment(DCClockEquipment), in list order.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<list.size();i++){
			hashList.add(builderClockEquipment(list.get(i)));
		}
		return hashList;
	}
	/**
	 * 把 DCClockEquipment 对象转 XML 
	 * @param clockEquipment
	 * @return
	 */
	public static String builderClockEquipmentToXML(DCClockEquipment clockEquipment){
		// Delegates serialisation to DCClockEquipment.toXml.
		return clockEquipment.toXml();
	}
	
	/**
	 * Label prefixes mark the timer kind: 安防定时 for security ("1"), 情景定时 for scene ("2") and 电器定时
	 * for device clocks; other non-"0" types get no "label" key. Unlike builderNewClockEquipment,
	 * an empty spatial name is not replaced with SPATIAL_ID before the spatial lookup.
	 */
	public static HashMap<String,Object> builderClockEquipment(DCClockEquipment clockEquipment){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("name", clockEquipment.getName());
		map.put("fname", clockEquipment.getFname());
		map.put("type", clockEquipment.getType());
		map.put("image", clockEquipment.get_attr("icon"));
		if(!TextUtils.isEmpty(clockEquipment.getType())&&!clockEquipment.getType().equalsIgnoreCase("0")){
			if(clockEquipment.getType().equalsIgnoreCase("1")){			
				map.put("label", "安防定时:"+clockEquipment.getLabel());
			}else if(clockEquipment.getType().equalsIgnoreCase("2")){			
				map.put("label", "情景定时:"+clockEquipment.getLabel());
			}
		}else{//clockEquipment.getType()=="0"
			DCEquipment _equipment = ConfigManager.getInstance().getDeviceConfig().getEquipmentByName(clockEquipment.getFname());
			if(_equipment.empty()){
				map.put("label", "设备有问题(已删除)");
			}else{
				DCEquipment _equipment2 = _equipment.copy();
				if(!_equipment2.getSpatialname().equalsIgnoreCase(GlobalEntity.getSPATIAL_ID())){
					DCSpatial spatial = ConfigManager.getInstance().getDeviceConfig().getSpatialByName(_equipment2.getSpatialname());
					if(spatial!=null){
						// The device label is prefixed with the spatial label only when it does
						// not already contain it anywhere.
						if(!_equipment2.getLabel().contains(spatial.getLabel())){
							_equipment2.setLabel(spatial.getLabel()+":"+_equipment2.getLabel());
						}
					}
				}				
				map.put("label", "电器定时:"+_equipment2.getLabel());
			}
		}
		map.put("enable", clockEquipment.getEnable());	
		map.put("weeks", clockEquipment.getWeeks());
		String weeks = clockEquipment.getWeeks();
		// "label_weeks" is empty for one-off clocks (the timer list shows it for every clock).
		map.put("label_weeks", "");
		if(!TextUtils.isEmpty(weeks)){
			map.put("label_weeks", "【"+weekConver(weeks)+"】");	
		}
		// Same timeaction string as in builderNewClockEquipment, stored under "timeactionall"; the
		// key is absent when the clock has no items.
		DCClockItem item = clockEquipment.getFirstTimeaction();
		if(!item.empty()){
			String allTime = "";
			if(!TextUtils.isEmpty(weeks)){
				for(DCClockItem i = item;!i.empty();i=i.next()){
					allTime=allTime+i.getTime();
					if(clockEquipment.getType().equalsIgnoreCase("0")){
						ControlXML controlxml = i.getControlNodeXML();
						if(!controlxml.empty()){
							if(controlxml.existAttr(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS)){
								String status = controlxml.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
								HA_ATTR_E e_status = zyt.str2ha_attr(status);
								if(e_status!=HA_ATTR_E.HA_ATTR_NULL){
									if(e_status==HA_ATTR_E.HA_ATTR_ON){
										allTime=allTime+"【开】";
									}else if(e_status==HA_ATTR_E.HA_ATTR_OFF){
										allTime=allTime+"【关】";
									}
								}else{
									allTime=allTime+"【无效的】";
								}
							}else{
								allTime=allTime+"【无效的】";
							}
						}else{
							allTime=allTime+"【无效的】";
						}
					}	
					allTime=allTime+"|";
				}
			}else{
				for(DCClockItem i = item;!i.empty();i=i.next()){
					allTime=allTime+i.getDate()+" "+i.getTime()+"|";
				}
			}			
			
			if(!TextUtils.isEmpty(allTime)){
				allTime = allTime.substring(0,allTime.length()-1);
				map.put("timeactionall", allTime);
			}
		}
		map.put("object", clockEquipment.copy());
		return  map;
	}
	//把星期序号(1-7)转为中文显示
	public static String weekConver(String weeks){
		// Exactly seven comma-separated parts give every day (每天) whatever their values. Otherwise
		// "1" to "6" map to Monday to Saturday numerals and "7" to Sunday (日), joined by "、" and
		// prefixed with 星期; unknown parts are skipped. Example: "1,3,7" gives "星期一、三、日"; an empty
		// string gives "".
		String [] _weeks = TextUtils.split(weeks, ",");
		String s = "";
		if(_weeks.length==7){
			return "每天";
		}
		for(int i = 0; i < _weeks.length; i++){
			if(_weeks[i].equalsIgnoreCase("1")){
				s=s+"一、";
			}else if(_weeks[i].equalsIgnoreCase("2")){
				s=s+"二、";
			}else if(_weeks[i].equalsIgnoreCase("3")){
				s=s+"三、";
			}else if(_weeks[i].equalsIgnoreCase("4")){
				s=s+"四、";
			}else if(_weeks[i].equalsIgnoreCase("5")){
				s=s+"五、";
			}else if(_weeks[i].equalsIgnoreCase("6")){
				s=s+"六、";
			}else if(_weeks[i].equalsIgnoreCase("7")){
				s=s+"日、";
			}		
		}
		
		// Drops the trailing "、" and adds the prefix only when at least one day was recognised.
		if(s.length()>0){
			s = "星期"+s.substring(0, s.length()-1);
		}
		return s;
	}
	public static String weekConver2(String weeks){
		// Maps comma-separated full day names such as "星期一,星期三" to "1,3", skipping unknown items.
		// A string in weekConver's form ("星期一、三") is one item that matches no name, so it yields
		// "".
		String [] _weeks = TextUtils.split(weeks, ",");
		String s = "";
		for(int i = 0; i < _weeks.length; i++){
			if(_weeks[i].equalsIgnoreCase("星期一")){
				s=s+"1,";
			}else if(_weeks[i].equalsIgnoreCase("星期二")){
				s=s+"2,";
			}else if(_weeks[i].equalsIgnoreCase("星期三")){
				s=s+"3,";
			}else if(_weeks[i].equalsIgnoreCase("星期四")){
				s=s+"4,";
			}else if(_weeks[i].equalsIgnoreCase("星期五")){
				s=s+"5,";
			}else if(_weeks[i].equalsIgnoreCase("星期六")){
				s=s+"6,";
			}else if(_weeks[i].equalsIgnoreCase("星期日")){
				s=s+"7,";
			}
		}
		if(s.length()>0){
			 s = s.substring(0, s.length()-1);
		}
		
		return s;
	}

	/**
	 * Rounds to the nearest multiple of five, rounding up when the remainder is 3 or 4; a result
	 * of 60 becomes 0 without changing any hour. Examples: 7 gives 5, 8 gives 10, 58 gives 0.
	 */
	public static int converMinuteTimeValue(int minute){
		int y = minute%5;
		int i = minute-y;
		if(y>=3){
			i = i+5;	
			if(i==60){
				 i = 0;				
			}
		}		
		return i;
	}
	
	
	/********以上是 定时器 *********/
	
	
	/**
	 * 创建安防
	 */
	public static List<HashMap<String,Object>> builderSecurityList(List<SCSecurity> security_ls){
		// One map per security with name, label, image and a copy() in object.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<security_ls.size();i++){
			SCSecurity security = security_ls.get(i);
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("name", security.getName());
			map.put("label", security.getLabel());
			map.put("image", security.getIcon());
			map.put("object", security.copy());
			hashList.add(map);
		}
		return hashList;
	}
	
	/**
	 * Delegates parsing to SCSecurity.fromNodeWrap.
	 */
	public static SCSecurity builderSecurity(XmlNodeWrap securityNode){
		SCSecurity security = SCSecurity.fromNodeWrap(securityNode);
		return security;
	}
	
	/**
	 * 创建设备
	 */
	public static DCEquipment builderEquipment(XmlNodeWrap equipmentNode){
		// Delegates parsing to DCEquipment.fromNodeWrap.
		DCEquipment equipment = DCEquipment.fromNodeWrap(equipmentNode);
		return equipment;
	}
	
	
	
	/**
	 * Sets the equipment's params ID to the template name, then passes a copy of each template
	 * parameter, in chain order, to setParam.
	 */
	public static void setEquipmentParams(DCEquipment eq,SCEquipmentTemplate eqTemp){
		SCEquipmentTemplateParam f_param = eqTemp.getFirstParam();
		eq.setParamsID(eqTemp.getName());
		for(SCEquipmentTemplateParam param = f_param;!param.empty();param = param.next()){
			eq.setParam(param.copy());
		}
	}
	
	/**
	 * Unlike the template overload, leaves the params ID unchanged; a null map does nothing.
	 */
	public static void setEquipmentParams(DCEquipment eq,Map<String,SCEquipmentTemplateParam> tempMap ){
		if(tempMap!=null){
			for (Map.Entry<String, SCEquipmentTemplateParam> m : tempMap.entrySet()) {
				eq.setParam(m.getValue().copy());
	        }
		}
	}
	
	/**
	 * 获取设备参数
	 * @param eq
	 * @return
	 */
	public static Map<String,SCEquipmentTemplateParam> getEquipmentParams(DCEquipment eq){
		// Keys parameters by content, so a later parameter with the same content replaces an
		// earlier one; the values are the chain's own parameters, not copies.
		Map<String,SCEquipmentTemplateParam> map = new HashMap<String, SCEquipmentTemplateParam>();
		SCEquipmentTemplateParam f_param = eq.getFirstParam();
		for(SCEquipmentTemplateParam param = f_param;!param.empty();param = param.next()){
			map.put(param.getContent(), param);
		}
		return map;
	}
	/**
	 * 获取设备模板参数
	 * @param eq_template
	 * @return
	 */
	public static Map<String,SCEquipmentTemplateParam> getEquipmentTemplateParams(SCEquipmentTemplate eq_template){
		// Same keying by content as getEquipmentParams, but each stored value is a copy().
		Map<String,SCEquipmentTemplateParam> map = new HashMap<String, SCEquipmentTemplateParam>();
		SCEquipmentTemplateParam f_param = eq_template.getFirstParam();
		for(SCEquipmentTemplateParam param = f_param;!param.empty();param = param.next()){
			map.put(param.getContent(), param.copy());
		}
		return map;
	}
	
	
	
	
	
	/**
	 * 创建定时器
	 */
	public static DCClockEquipment builderClockEquipment(XmlNodeWrap clockEquipmentNode){		
		// Delegates parsing to DCClockEquipment.fromNodeWrap.
		return DCClockEquipment.fromNodeWrap(clockEquipmentNode);
	}
	
	
	/**
	 * Only type "1" builds and stores an alarm message; any other type does nothing, and the
	 * method returns true in every case. The message ID is the MD5 of the report uuid and the time
	 * is the current local time as yyyy-MM-dd HH:mm:ss.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean writeMessage(ProtocolMessage report,String gwid,String type){
		ECMessage message = new ECMessage();
		message.setType(type);
		if(type.equalsIgnoreCase("1")){
			String name = report.getAttr().getEqName();
			DeviceConfig dc = ConfigManager.getInstance().getDeviceConfig();
			DCEquipment equipment = dc.getEquipmentByName(name);
			// The title naming the alarming detector is set only when the reporting equipment is
			// found in the device config.
			if(!equipment.empty()){
				message.setTitle("设备：【"+equipment.getLabel()+"】探测器发生报警");	
			}			
			ExtConfig extConfig = ConfigManager.getInstance().getExtConfig();
			ECGateway ecGateway = extConfig.getGatewayByName(gwid);	
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			message.setCreateTime(simpleDateFormat.format(cal.getTime()));
			String md5Name =ContextDependentUtils.MD5( report.uuid() );
			message.setID(md5Name);
			message.setSummary(report.getAttr().get_attr("status"));
			// The ext config is written to file only when the gateway reports that addMsg added
			// the message.
			if(ecGateway.addMsg(message)){
				extConfig.saveFile();
			}
		}
		return true;
	}
	
	/**
	 * 创建消息广播
	 */
	public static List<HashMap<String,Object>> builderMessageInfo(List<ECMessage> message_ls){
		// One map per message with its ID as name, plus uuid, title as label, create_time, summary
		// and a copy() in object.
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0;i<message_ls.size();i++){
			ECMessage message = message_ls.get(i);			
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("name", message.getID());
			map.put("uuid", message.getUUID());
			map.put("label", message.getTitle());
			map.put("create_time", message.getCreateTime());
			map.put("summary", message.getSummary());
			map.put("object", message.copy());
			hashList.add(map);
		}
		return hashList;
	}	
	
	/**
	 * Reads the messages for the given gateway and type from the ext config and builds the same
	 * keys as the list overload.
	 */
	public static List<HashMap<String,Object>> builderMessageInfo(String gwid,String type){
		List<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		ExtConfig extConfig = ConfigManager.getInstance().getExtConfig();
		ECMessageList messageList =	extConfig.getListMessage(gwid, type);
		for(int i=0;i<messageList.size();i++){
			ECMessage message = messageList.get(i);			
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("name", message.getID());
			map.put("uuid", message.getUUID());
			map.put("label", message.getTitle());
			map.put("create_time", message.getCreateTime());
			map.put("summary", message.getSummary());
			map.put("object", message.copy());
			hashList.add(map);
		}		
		return hashList;
	}
	
	
	/**
	 * "name" is the MD5 of typeID, giving each info item a fixed identifier derived from its type
	 * number.
	 */
	private static HashMap<String,Object> addInfoItem(String itemTitle,String typeID,String imageName,String itemValue){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("label", itemTitle);
		map.put("name", ContextDependentUtils.MD5(typeID));
		map.put("image", imageName);
		map.put("value", itemValue);
		return map;
	}
	
	
	
	public static  List<HashMap<String,Object>> getInfoList(){
		List<HashMap<String,Object>> infoList = new ArrayList<HashMap<String,Object>>();
		// Pad and phone builds list the same five items with the same titles, ids and icons in the
		// same order; only the page file differs, with phones using the "_phone" variant.
		if(WorkConfig.isPad){
			infoList.add(addInfoItem("最新资讯","0","setting_about_zyt","news.html") );
			infoList.add(addInfoItem("安防信息","1","home_security_notice","security.html") );
			infoList.add(addInfoItem("物业通知","2","home_notification","notice.html"));
			infoList.add(addInfoItem("社区活动","3","home_activities","community.html") );
			infoList.add(addInfoItem("商家促销","4","setting_about_zyt","business.html"));
		}else{
			infoList.add(addInfoItem("最新资讯","0","setting_about_zyt","news_phone.html") );
			infoList.add(addInfoItem("安防信息","1","home_security_notice","security_phone.html") );
			infoList.add(addInfoItem("物业通知","2","home_notification","notice_phone.html"));
			infoList.add(addInfoItem("社区活动","3","home_activities","community_phone.html") );
			infoList.add(addInfoItem("商家促销","4","setting_about_zyt","business_phone.html"));
		}
	
		return infoList;		
	}
		
	
}
