/*
 * Stores user messages as LitePal rows and reads them back mostly through hand-built SQL. Each
 * finder appends uid, messageType and operateResult conditions to a select string, runs it with
 * DataSupport.findBySQL and hands the cursor to getListFromCursor. That method rebuilds objects
 * column by column using the COL_ name constants and then closes the cursor. Simpler lookups use
 * LitePal's where().find(). The instance side adds getters, localized type labels for a Context,
 * and helpers that pull nicknames out of the underscore- and semicolon-separated content string.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.protocol2.MessageType;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeUserMessage extends DataSupport implements Serializable {
	public static final String TAG = "OgeUserMessage";

	private int operateType;
	private int emergence;

	/**
	 * Arguments for the operateResult parameter of findUserMessageByUidAndType: -1 drops the
	 * filter, and 0 keeps only rows whose operateResult is 0.
	 */
	public static final int MESSAGE_RESULT_TYPE_ALL = -1;
	public static final int MESSAGE_RESULT_TYPE_UNREAD = 0;
	/**
	 * MESSAGE_TYPE_ALL and MESSAGE_TYPE_OTHER are messageType arguments for the finders. Because 0
	 * means no filter, no finder can ask for stored messageType 0 alone.
	 */
	public static final int MESSAGE_TYPE_ALL = 0; // 所有类型全部读取

	/**
	 * Also compared against the stored messageType in getMessageTypeString, where it maps to the
	 * other-message label.
	 */
	public static final int MESSAGE_TYPE_OTHER = -1;

	public static final int MSG_SWITCH_OPEN = 1;

	public static final int MSG_SWITCH_CLOSE = 2;

	// 普通紧急情况
	public static final int EMERGENCE_TYPE_NORMAL = 0;

	public static final int EMERGENCE_TYPE_HIGH = 1;

	public static final int EMERGENCE_TYPE_HIGHEST = 2;

	/**
	 * Column names that getListFromCursor and findUnOperateMessage look up; each must equal the
	 * column LitePal creates for the matching field, or getColumnIndex will not find it.
	 */
	public static String COL_ID = "id";
	public static String COL_UID = "uid";
	public static String COL_SID = "sid";
	public static String COL_READ_FLAG = "readFlag";
	public static String COL_MESSAGE_TYPE = "messageType";
	public static String COL_CREATE_DATE = "createDate";
	public static String COL_UPDATETIME = "updateTime";
	public static String COL_TAG = "tag";
	public static String COL_TITLE = "title";
	public static String COL_CONTENT = "content";

	public static String COL_OPERATERESULT = "operateResult";
	public static String COL_RELATIONID = "relationId";
	public static String COL_OPERATETYPE = "operateType";
	public static String COL_EMERGENCE = "emergence";
	public static String COL_RELATIONURL = "relationUrl";
	public static String VALID_FLAG = "validFlag";
	public static String VALID_TIME = "validTime";

	public int getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(int validFlag) {
		this.validFlag = validFlag;
	}

	public Date getValidTime() {
		return validTime;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	@Override
	public String toString() {
		return "OgeUserMessage{" + "id=" + id + ", uid=" + uid + ", sid=" + sid
				+ ", readFlag=" + readFlag + ", messageType=" + messageType
				+ ", createDate=" + createDate + ", updateTime=" + updateTime
				+ ", tag='" + tag + '\'' + ", title='" + title + '\''
				+ ", content='" + content + '\'' + ", relationId="
				+ relationId + ", operateType=" + operateType + ", emergence="
				+ emergence + ", operateResult=" + operateResult
				+ ", relationUrl='" + relationUrl + '\'' + ", isChecked="
				+ isChecked + ", validFlag=" + validFlag + ", validTime="
				+ validTime + "} " + super.toString();
	}

	private String title;
	private String content;
	private String tag;
	private int relationId;

	private Date updateTime;

	/**
	 * LitePal declares sid unique in the table, so a sid can be stored only once, and findBySid
	 * expects at most one row.
	 */
	@Column(unique = true)
	private int sid;

	private long uid;
	private int id;
	private int readFlag;
	private int messageType;
	private Date createDate;
	/**
	 * Not a column, so the selection state lives only in memory; getListFromCursor never reads it,
	 * leaving it false on loaded rows.
	 */
	@Column(ignore = true)
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	private int operateResult;
	private String relationUrl;
	private int validFlag;
	private Date validTime;

	/**
	 * Returns the user's rows with a non-zero operateResult, newest createDate first.
	 * MESSAGE_TYPE_OTHER excludes the sceneMessage, sosActivated, sosNotActivated and
	 * automatiomMessage codes. MESSAGE_TYPE_ALL adds no type condition, and any other value must
	 * match exactly. Example: uid 7 and type 3 give "where uid = 7 and messageType =3 and
	 * operateResult <> 0 order by createDate DESC".
	 */
	public static List<OgeUserMessage> findOtherAllMessageReaded(int uid,
			int messageType) {
		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where uid = ");
		selection.append(uid);

		if (messageType == OgeUserMessage.MESSAGE_TYPE_OTHER) {
			selection.append(" and messageType not in ( ");
			selection.append(MessageType.sceneMessage.getCode());
			selection.append(",");
			selection.append(MessageType.sosActivated.getCode());
			selection.append(",");
			selection.append(MessageType.sosNotActivated.getCode());
			selection.append(",");
			selection.append(MessageType.automatiomMessage.getCode());
			selection.append(" ) ");
		} else if (messageType == OgeUserMessage.MESSAGE_TYPE_ALL) {
			// all types: no filter on messageType
		} else {
			selection.append(" and messageType =" + messageType);
		}
		selection.append(" and operateResult <> 0 ");
		selection.append(" order by createDate DESC ");
		String querySql = selection.toString();

		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * Returns every row of the user with operateResult 0, of any type. No ordering clause is
	 * added.
	 */
	public static List<OgeUserMessage> findUserMessageByUidUnDealNew(int uid)
	{
		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where uid =");
		selection.append(uid);
		selection.append(" and operateResult=0 ");
		String querySql = selection.toString();
		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * Returns the user's rows with operateResult 0 limited to the shareDevice, shareDeviceAgree
	 * and shareDeviceRefuse codes. When the shareDevice code is 0, the type condition is left out
	 * and rows of all types come back. No ordering is applied.
	 */
	public static List<OgeUserMessage> findUserMessageByUidUnDeal(int uid) {

		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where uid =");
		selection.append(uid);

		int shareDeviceMT = MessageType.shareDevice.getCode();
		if (shareDeviceMT != 0) {
			selection.append(" and messageType in (");
			selection.append(shareDeviceMT);
			selection.append(",");
			selection.append(MessageType.shareDeviceAgree.getCode());
			selection.append(",");
			selection.append(MessageType.shareDeviceRefuse.getCode());
			selection.append(") ");
		}
		selection.append(" and operateResult=0 ");
		String querySql = selection.toString();
		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * Uses the same type rule as findOtherAllMessageReaded plus an operateResult rule:
	 * MESSAGE_RESULT_TYPE_UNREAD keeps 0, MESSAGE_RESULT_TYPE_ALL keeps any value, and other
	 * values match exactly. Example: uid 7, MESSAGE_TYPE_ALL and result 2 give "where uid = 7 and
	 * operateResult = 2", newest first.
	 */
	public static List<OgeUserMessage> findUserMessageByUidAndType(int uid,
			int messageType, int operateResult) {
		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where uid = ");
		selection.append(uid);
		if (messageType == OgeUserMessage.MESSAGE_TYPE_OTHER) {
			selection.append(" and messageType not in ( ");
			selection.append(MessageType.sceneMessage.getCode());
			selection.append(", ");
			selection.append(MessageType.sosActivated.getCode());
			selection.append(", ");
			selection.append(MessageType.sosNotActivated.getCode());
			selection.append(", ");
			selection.append(MessageType.automatiomMessage.getCode());
			selection.append(") ");
		} else if (messageType == OgeUserMessage.MESSAGE_TYPE_ALL) {
			// all types: no filter on messageType
		} else {
			selection.append(" and messageType = " + messageType);
		}
		if (operateResult == MESSAGE_RESULT_TYPE_UNREAD) {
			selection.append(" and operateResult = 0 ");
		} else if (operateResult == MESSAGE_RESULT_TYPE_ALL) {
			// all results: no filter on operateResult
		} else {
			selection.append(" and operateResult = " + operateResult);
		}
		selection.append(" order by createDate DESC ");

		String querySql = selection.toString();

		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * Joins the array into an in list, so {3, 5} becomes "messageType in (3,5)"; a null array
	 * skips the type condition. Only rows with operateResult 0 are returned, newest first.
	 */
	public static List<OgeUserMessage> findUnReadedByMessageTypes(int uid,
			int[] type) {
		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where uid =");
		selection.append(uid);
		if (type != null) {
			selection.append(" and messageType in (");
			for (int i = 0; i < type.length; i++) {
				selection.append(type[i]);
				if (i != type.length - 1) {
					selection.append(",");
				}
			}
			selection.append(") ");
		}
		selection.append(" and operateResult = 0 ");
		selection.append(" order by createDate DESC  ");

		String querySql = selection.toString();
		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * Collects the sid of every stored row with operateResult 0, across all users, into an array
	 * sized from the query result.
	 */
	public static int[] findUnOperateMessage() {
		List<OgeUserMessage> list = DataSupport.where(COL_OPERATERESULT + " = 0")
				.find(OgeUserMessage.class);

		int[] result = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i).getSid();
		}

		return result;
	}

	/**
	 * Matches on the unique sid. Returns null when nothing matches, otherwise the first row found.
	 */
	public static OgeUserMessage findBySid(int sid) {
		List<OgeUserMessage> list = DataSupport.where("sid=?", "" + sid).find(
				OgeUserMessage.class);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * The early return for null or empty input also keeps deleteCharAt from receiving -1, because
	 * with no ids the string contains no comma.
	 */
	public static List<OgeUserMessage> findBySids(int[] sids) {
		if (sids == null || sids.length == 0) {
			return new ArrayList<OgeUserMessage>();
		}
		StringBuffer selection = new StringBuffer();
		selection.append("select *from OgeUserMessage where sid in (");
		for (int i = 0; i < sids.length; i++) {
			selection.append(sids[i]);
			selection.append(",");
		}
		// Every id is followed by a comma, so the last comma is removed: {7, 9} yields "sid in
		// (7,9)".
		selection.deleteCharAt(selection.lastIndexOf(","));
		selection.append(")");
		String querySql = selection.toString();
		Cursor cursor = DataSupport.findBySQL(querySql);
		return getListFromCursor(cursor);
	}

	/**
	 * uid 0 returns an empty list without querying, while a uid with no rows returns null, so
	 * callers must handle both results.
	 */
	public static List<OgeUserMessage> findByUid(int uid) {
		if (uid == 0)
			return new ArrayList<OgeUserMessage>();

		List<OgeUserMessage> list = DataSupport.where("uid=? ", "" + uid).find(
				OgeUserMessage.class);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list;
		}
	}

	public OgeUserMessage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Walks forward from the cursor's current position and builds one message per row. createDate,
	 * updateTime and validTime are read as longs and wrapped as millisecond Dates. isChecked is
	 * not read.
	 */
	public static List<OgeUserMessage> getListFromCursor(Cursor cursor) {
		List<OgeUserMessage> result = new ArrayList<OgeUserMessage>();
		while (cursor.moveToNext()) {

			OgeUserMessage userMessage = new OgeUserMessage();
			userMessage.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
			userMessage
					.setUid(cursor.getLong(cursor.getColumnIndex(COL_UID)));
			userMessage.setSid(cursor.getInt(cursor.getColumnIndex(COL_SID)));
			userMessage.setReadFlag(cursor.getInt(cursor
					.getColumnIndex(COL_READ_FLAG)));
			userMessage.setMessageType(cursor.getInt(cursor
					.getColumnIndex(COL_MESSAGE_TYPE)));
			userMessage.setCreateDate(new Date(cursor.getLong(cursor
					.getColumnIndex(COL_CREATE_DATE))));
			userMessage.setUpdateTime(new Date(cursor.getLong(cursor
					.getColumnIndex(COL_UPDATETIME))));
			userMessage.setTag(cursor.getString(cursor.getColumnIndex(COL_TAG)));
			userMessage.setTitle(cursor.getString(cursor
					.getColumnIndex(COL_TITLE)));
			userMessage.setContent(cursor.getString(cursor
					.getColumnIndex(COL_CONTENT)));
			userMessage.setValidFlag(cursor.getInt(
					cursor.getColumnIndex(VALID_FLAG)));
			userMessage.setValidTime(new Date(cursor.getLong(cursor
					.getColumnIndex(VALID_TIME))));
			userMessage.setOperateResult(cursor.getInt(cursor
					.getColumnIndex(COL_OPERATERESULT)));
			userMessage.setRelationId(cursor.getInt(cursor
					.getColumnIndex(COL_RELATIONID)));
			userMessage.setOperateType(cursor.getInt(cursor
					.getColumnIndex(COL_OPERATETYPE)));
			userMessage.setRelationUrl(cursor.getString(cursor
					.getColumnIndex(COL_RELATIONURL)));
			userMessage.setEmergence(cursor.getInt(cursor
					.getColumnIndex(COL_EMERGENCE)));
			result.add(userMessage);
		}
		// The cursor is closed here, so callers must not use it afterwards. A failure while
		// closing is swallowed and the list is still returned.
		try {
			cursor.close();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns the sid of the row that LitePal's findLast yields for this uid. Returns 0 when uid
	 * is 0 or the user has no rows.
	 */
	public static int getMaxFetchedSId(int uid) {
		if (uid == 0)
			return 0;
		OgeUserMessage data = DataSupport.where("uid=? ", "" + uid).findLast(
				OgeUserMessage.class);
		if (data == null) {
			return 0;
		} else {
			return data.getSid();
		}
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * Maps the stored messageType to a label: MESSAGE_TYPE_OTHER and any unlisted code share
	 * other_message, while 411 and 421 each have their own string.
	 */
	public String getMessageTypeString(Context context) {
		String result;
		switch (getMessageType()) {
			case MESSAGE_TYPE_OTHER:
				result = context.getString(R.string.other_message);
				break;
			case 411:
				result = context.getString(R.string.message_type411);
				break;
			case 421:
				result = context.getString(R.string.message_type421);
				break;
			default:
				result = context.getString(R.string.other_message);
				break;
		}
		return result;
	}

	/**
	 * Works like getMessageTypeString, except that 521 and 522 share one label and
	 * MESSAGE_TYPE_OTHER falls into the default case.
	 */
	public String getMessageListTitles(Context context) {
		String result;
		switch (getMessageType()) {
			case 411:
				result = context.getString(R.string.message_type411);
				break;
			case 421:
				result = context.getString(R.string.message_type421);
				break;
			case 521:
			case 522:
				result = context.getString(R.string.message_type521);
				break;
			default:
				result = context.getString(R.string.other_message);
				break;
		}
		return result;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public int getOperateResult() {
		return operateResult;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setOperateResult(int operateResult) {
		this.operateResult = operateResult;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public int getEmergence() {
		return emergence;
	}

	public void setEmergence(int emergence) {
		this.emergence = emergence;
	}

	public String getRelationUrl() {
		return relationUrl;
	}

	public void setRelationUrl(String relationUrl) {
		this.relationUrl = relationUrl;
	}

	// content holds entries separated by ';', the fields of an entry separated by '_'

	public String getDeviceBeSharedNickName() {
		// Splits the whole content on '_' without separating ';' entries first: "12_Tom" gives
		// "Tom", and "Tom" gives itself. Empty content, or any exception such as content made only
		// of underscores, falls back to relationId as text.
		String tagForItem = "_";

		try {
			if (TextUtils.isEmpty(content)) {
				return "" + relationId;
			}

			String[] parts = content.split(tagForItem);

			if (parts.length == 1) {
				return parts[0];
			}
			return parts[1];

		} catch (Exception e) {
		}

		return "" + relationId;
	}

	/**
	 * Reads only the first ';' entry and returns its second '_' field, or the whole entry when it
	 * has no '_': "12_Tom;13_Ann" gives "Tom". Empty content, an empty first entry or any parsing
	 * exception returns relationId as text.
	 */
	public String getDeviceShareNickName() {
		String tagForItem = "_";
		String tagForSharedList = ";";

		try {
			if (TextUtils.isEmpty(content)) {
				return "" + relationId;
			}

			String[] parts = content.split(tagForSharedList);
			if (!TextUtils.isEmpty(parts[0])) {
				String[] itemString = parts[0].split(tagForItem);
				if (itemString.length == 1) {
					return itemString[0];
				}
				return itemString[1];
			}

		} catch (Exception e) {
		}

		return "" + relationId;
	}
}
