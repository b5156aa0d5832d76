package com.novell.messenger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* 这个类代表了一个联系人项(contact entry),通常我们使用它来管理一个联系人.<p>ContactEntry class 是一个缓存来自 server 上的联系人的信息.<p>
* 同时 ContactEntry 还是保存 contact status 的对象.<p>
* 一个联系人可以被多次订阅,订阅计数为零时才向 server 取消订阅.
*/
class ContactEntry {

	/**
	 * 保留联系人的 DN
	 */
	private String dn;
	/**
	 * 联系人所属的会话
	 */
	private MessengerSession session;
	/**
	 * 保留联系人信息
	 */
	private FieldList attributes;
	/**
	 * 联系人的信息是否已加载
	 */
	private boolean detailsLoaded;
	/**
	 * display array 中每个键对应的值
	 */
	private Hashtable displayArrays;
	/**
	 * 联系人当前的状态
	 */
	private int status;
	/**
	 * 联系人的状态的描述
	 */
	private String message;
	/**
	 * Subscription count
	 */
	private int subscribers;
	/**
	 * Synchronous reference count
	 */
	private int holds;
	/**
	 * 是否有一个 active status subscription
	 */
	private boolean subscribed;
	/**
	 * 联系人可以提供的服务
	 */
	private Capabilities capabilities;
	/**
	 * 是否已从 server 获取过联系人状态
	 */
	private boolean statusFetched;

	/**
	 * 创建一个联系人,指定session
	 * @param s session that will interact with this entry
	 * @param dn unique name identifing this entry
	 */
	public ContactEntry(MessengerSession s, String dn) {
		session = null;
		this.dn = null;
		status = 0;
		message = null;
		attributes = null;
		detailsLoaded = false;
		displayArrays = new Hashtable();
		subscribers = 0;
		holds = 0;
		subscribed = false;
		capabilities = new Capabilities();
		statusFetched = false;
		session = s;
		// The DN is stored lower-cased, and subscribe compares it case-insensitively. A null dn
		// leaves the field null, so loadDetails and fetchStatus return 53505 without sending
		// anything.
		if(dn != null)
		this.dn = dn.toLowerCase();
	}

	/**
	 * 创建一个联系人项并指定 server 返回的属性
	 * @param s session that will interact with this entry
	 * @param dn unique name identifing this entry
	 * @param attributes attributes for entry from server
	 */
	public ContactEntry(MessengerSession s, String dn, FieldList attributes) {
		session = null;
		this.dn = null;
		status = 0;
		message = null;
		this.attributes = null;
		detailsLoaded = false;
		displayArrays = new Hashtable();
		subscribers = 0;
		holds = 0;
		subscribed = false;
		capabilities = new Capabilities();
		statusFetched = false;
		session = s;
		if(dn != null)
		this.dn = dn.toLowerCase();
		if(attributes != null) {
			// Status, message and capabilities are moved into fields and removed from the list, so
			// the list keeps only detail attributes.
			ContactAttribute desc = attributes.findField("NM_A_SZ_STATUS");
			if(desc != null) {
				String tmp = (String)desc.getValue();
				if(tmp != null)
				status = Integer.parseInt(tmp);
				attributes.removeField(desc);
			}
			desc = attributes.findField("NM_A_SZ_MESSAGE_BODY");
			if(desc != null) {
				message = (String)desc.getValue();
				attributes.removeField(desc);
			}
			desc = attributes.findField("NM_A_UD_CAPABILITIES");
			if(desc != null) {
				// The capabilities value must be a Long, and only its low 32 bits are kept as
				// flags.
				capabilities.setFlags(((Long)desc.getValue()).intValue());
				attributes.removeField(desc);
			}
			// If only presence attributes were supplied, details stay unloaded and the first
			// lookup fetches them with loadDetails.
			if(attributes.size() != 0) {
				this.attributes = attributes;
				detailsLoaded = true;
				parseDisplayArray();
			}
		}
	}

	protected void finalize() {
		// Drops the server subscription only when this entry still counts subscribers and believes
		// one is active.
		if(subscribers > 0 && subscribed) unsubscribe();
	}

	/**
	 * 使用getDetails加载联系人信息.不重复加载
	 * @return 成功时返回0,否则为错误码
	 */
	private int loadDetails() {
		int errorcode = 0;
		FieldList sparams = null;
		ResponseStatus aresult = null;

		// 53505 is returned before any request when there is no session, DN or transport.
		if(session == null || dn == null || dn.length() == 0)
		return 53505;
		// Details that are already loaded are never requested again. Only setState, leaving status
		// 6, clears this flag.
		if(detailsLoaded == true)
		return errorcode;
		MessengerConnection transport = session.getConnection();
		if(transport == null)
		return 53505;
		sparams = new FieldList();
		sparams.addDisplayString("NM_A_SZ_DN", 0, 0, dn);
		aresult = new ResponseStatus();
		errorcode = transport.dispatch("getdetails", sparams, aresult);
		if(errorcode == 0) {
			errorcode = aresult.getResultCode();
			if(errorcode == 0) {
				ContactAttribute desc = aresult.getResponse().findField("NM_A_FA_RESULTS");
				// A success without a results list leaves detailsLoaded false, so the next lookup
				// asks again.
				if(desc != null && desc.getValue() != null) {
					attributes = (FieldList)desc.getValue();
					detailsLoaded = true;
					parseDisplayArray();
				}
			} else
			if(errorcode == 53540) {
				detailsLoaded = true;
				attributes = null;
				message = null;
				status = 6;
				capabilities.setFlags(0);
				capabilities.setData(null);
			}
		}
		return errorcode;
	}

	/**
	 * 使用getStatus来加载contact status
	 * @return 如果联系人获得状态归0
	 */
	private int fetchStatus() {
		int errorcode = 0;
		FieldList sparams = null;
		ResponseStatus aresult = null;

		FieldList status = null;
		if(session == null || dn == null || dn.length() == 0)
		return 53505;
		MessengerConnection transport = session.getConnection();
		if(transport == null)
		return 53505;
		sparams = new FieldList();
		sparams.addDisplayString("NM_A_SZ_DN", 0, 0, dn);
		aresult = new ResponseStatus();
		errorcode = transport.dispatch("getstatus", sparams, aresult);
		if(errorcode == 0) {
			errorcode = aresult.getResultCode();
			if(errorcode == 0) {
				status = aresult.getResponse();
				// Fields are cleared before the reply is read, so a value missing from the reply
				// clears the old one instead of keeping it.
				this.status = 0;
				message = null;
				capabilities.setFlags(0);
				ContactAttribute desc = status.findField("NM_A_SZ_STATUS");
				if(desc != null) {
					String stattribute = (String)desc.getValue();
					if(stattribute != null) {
						this.status = Integer.parseInt(stattribute);
						// Counts as fetched only when the reply carried a status string. Otherwise
						// getStatus keeps fetching while the status is 0.
						statusFetched = true;
					}
				}
				desc = status.findField("NM_A_SZ_MESSAGE_BODY");
				if(desc != null && (String)desc.getValue() != null)
				message = (String)desc.getValue();
				desc = status.findField("NM_A_UD_CAPABILITIES");
				if(desc != null) {
					Long capattribute = (Long)desc.getValue();
					if(capattribute != null) capabilities.setFlags(capattribute.intValue());
				}
			}
		}
		return errorcode;
	}

	/**
	 * 获得contact dn
	 * @return contact's dn entry
	 */
	public String getDn() {
		return dn;
	}

	/**
	 * 设置联系人的内部状态
	 * @param state the new contact status
	 * @param message the new contact message
	 * @param capState the new capabilities
	 */
	public void setState(int state, String message, int capState) {
		// Leaving status 6 forces details to be requested again, since the 53540 path left them
		// empty.
		if(status == 6 && state != 6) detailsLoaded = false;
		status = state;
		this.message = message;
		capabilities.setFlags(capState);
	}

	/**
	 * 获取联系人的状态
	 * @return contact's current state
	 */
	public int getStatus() {
		// Status 0 triggers a fetch only if the protocol level is at least 3 or no status was ever fetched.
		// getMessage fetches on every call while the status is 0.
		if(status == 0 && (session.isVersionAtLeast(3) || !statusFetched))
		fetchStatus();
		return status;
	}

	/**
	 * Retrieves contact's status without fetching.
	 * @return contact's current state
	 */
	int peekStatus() {
		return status;
	}

	/**
	 * 重置联系人状态到默认的状态.
	 */
	public void reset() {
		// Counts and the subscribed flag are cleared locally only, and no unsubscribe request is
		// sent.
		setState(0, null, 0);
		subscribers = 0;
		holds = 0;
		subscribed = false;
		capabilities.setData(null);
	}

	/**
	 * 获得联系人状态的描述
	 * @return contact status message
	 */
	public String getMessage() {
		if(status == 0) fetchStatus();
		return message;
	}

	/**
	 * 设置联系人的属性
	 */
	public void setAttributes(FieldList attributes) {
		// Marks details as loaded even for a null list. Lookups then find no attributes and do not
		// fetch, because loadDetails returns early.
		this.attributes = attributes;
		detailsLoaded = true;
		parseDisplayArray();
	}

	/**
	 *联系人的属性值是否加载正确
	 */
	boolean isDetailsLoaded() {
		return detailsLoaded;
	}

	/**
	 * 获得联系人的 cn attribute
	 * @return the contact common name
	 */
	public String getCommonName() {
		return lookupAttribute("CN");
	}

	/**
	 * 获得联系人的认证属性
	 * @return contact authentication attribute
	 */
	public String getAuthAttribute() {
		return lookupAttribute("NM_A_SZ_AUTH_ATTRIBUTE");
	}

	/**
	 * 获得联系人的默认主机名字
	 * @return name of contact's default messenging server
	 */
	public String getDefaultHostName() {
		return lookupAttribute("NM_A_SZ_DEFAULT_HOST_NAME");
	}

	/**
	 * 获得联系人的 <i>first name</i> property
	 * @return contact's first name
	 */
	public String getGivenName() {
		return lookupAttribute("Given Name");
	}

	/**
	 * Gets the value of the contact's <i>last name</i> property
	 * @return contact's last name
	 */
	public String getSurname() {
		return lookupAttribute("Surname");
	}

	/**
	 * 获得和联系人关联的 users' <i>full name</i> property
	 * @return contact's full name
	 */
	public String getFullName() {
		return lookupAttribute("Full Name");
	}

	/**
	 * 获得联系人的 <i>org unit</i> property
	 * @return contact's org unit
	 */
	public String getOrganizationalUnit() {
		return getDisplayInfo("OU");
	}

	/**
	 * 获得联系人的 <i>job title</i> property
	 * @return contact's job title
	 */
	public String getTitle() {
		return getDisplayInfo("Title");
	}

	/**
	 * 获得联系的 <i>save message preference</i>
	 * 来指定是否保存信息
	 * @return save message preference
	 */
	public String getArchive() {
		return lookupAttribute("nnmArchive");
	}

	/**
	 * 返回联系人确定的信息.
	 * 这个 默认是第一个<i>display array</i>属性
	 * @param key name of attribute
	 * @return data for the display array
	 */
	public String getDisplayInfo(String key) {
		String value = null;
		ContactAttribute desc = null;
		// This reads the raw display array, not the displayArrays map. For a multi-valued key only
		// the first value is returned.
		if(attributes == null) loadDetails();
		if(attributes != null) {
			FieldList array = null;
			desc = attributes.findField("NM_A_FA_INFO_DISPLAY_ARRAY");
			if(desc != null && desc.getValue() != null) {
				array = (FieldList)desc.getValue();
				desc = array.findField(key);
				if(desc != null && desc.getValue() != null) {
					if(desc.getType() == 12) desc = (ContactAttribute)((FieldList)desc.getValue()).getField(0);
					if(desc.getName() != null && desc.getValue() != null) {
						value = (String)desc.getValue();
						return value;
					}
				}
			}
			// A miss triggers one reload and retry, but only while details are not yet marked
			// loaded.
			if(detailsLoaded == false) {
				loadDetails();
				if(attributes != null) {
					desc = attributes.findField("NM_A_FA_INFO_DISPLAY_ARRAY");
					if(desc != null && desc.getValue() != null) {
						array = (FieldList)desc.getValue();
						desc = array.findField(key);
						if(desc != null && desc.getValue() != null) {
							if(desc.getType() == 12) desc = (ContactAttribute)((FieldList)desc.getValue()).getField(0);
							if(desc.getName() != null && desc.getValue() != null) value = (String)desc.getValue();
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * 返回联系人 user defined information.这的名字可以一样
	 * @param key name of attribue
	 * @return 在display array 所有的数据
	 */
	public String[] getDisplayArray(String key) {
		// Returns the array held in the map itself, or null for an unknown key.
		return (String[])displayArrays.get(key);
	}

	/**
	 * 返回该属性集
	 * @return key对象的枚举
	 */
	public Enumeration getDisplayKeys() {
		return displayArrays.keys();
	}

	private String lookupAttribute(String key) {
		String value = null;
		ContactAttribute desc = null;
		if(attributes == null) loadDetails();
		if(attributes != null) {
			desc = attributes.findField(key);
			if(desc != null) {
				// Type 12 entries hold a nested FieldList, and only its first item is used.
				if(desc.getType() == 12) desc = (ContactAttribute)((FieldList)desc.getValue()).getField(0);
				if(desc != null) value = (String)desc.getValue();
			} else
			if(detailsLoaded == false) {
				loadDetails();
				if(attributes != null) {
					desc = attributes.findField(key);
					if(desc != null) {
						if(desc.getType() == 12) desc = (ContactAttribute)((FieldList)desc.getValue()).getField(0);
						if(desc != null) value = (String)desc.getValue();
					}
				}
			}
		}
		return value;
	}

	private void parseDisplayArray() {
		ContactAttribute desc = null;
		FieldList array = null;
		// The map is rebuilt from scratch on every call. A later entry with a duplicate name
		// replaces the earlier one.
		displayArrays.clear();
		if(attributes == null) return;
		desc = attributes.findField("NM_A_FA_INFO_DISPLAY_ARRAY");
		if(desc != null && desc.getValue() != null) {
			array = (FieldList)desc.getValue();
			for(int i = 0; i < array.size(); i++) {
				desc = (ContactAttribute)array.getField(i);
				if(desc == null || desc.getValue() == null) continue;
				// For a multi-valued entry the array is sized to the nested list. Items without a
				// name or value leave null slots.
				if(desc.getType() == 12) {
					String entryKey = desc.getName();
					FieldList multiList = (FieldList)desc.getValue();
					String values[] = new String[multiList.size()];
					for(int j = 0; j < multiList.size(); j++) {
						desc = (ContactAttribute)multiList.getField(j);
						if(desc.getName() != null && desc.getValue() != null) values[j] = (String)desc.getValue();
					}
					displayArrays.put(entryKey, values);
				} else
				if(desc.getName() != null && desc.getValue() != null) {
					// A single value is still stored as a one-element array, so callers always get
					// String[].
					String values[] = new String[1];
					values[0] = (String)desc.getValue();
					displayArrays.put(desc.getName(), values);
				}
			}
		}
	}

	/**
	 * 返回reference count
	 */
	boolean isReferenced() {
		// Holds and subscribers both keep the entry referenced.
		if(holds > 0 || subscribers > 0)
		return true;
		else
		return false;
	}

	/**
	 * 当一个状态改变时订阅
	 */
	int subscribe() {
		int errorcode = 0;
		ResponseStatus aresult = null;
		MessengerConnection transport = session.getConnection();
		// The user's own DN is never subscribed, and 0 is returned without counting.
		if(session != null && session.getUserDn().equalsIgnoreCase(getDn())) return errorcode;
		// Only the first reference sends "notify". While holds exist without subscribers, nothing
		// is sent here, and releaseHold sends it when the last hold goes.
		if(!isReferenced()) {
			FieldList attrs = new FieldList();
			attrs.addStringField("NM_A_SZ_DN", 0, 0, getDn());
			aresult = new ResponseStatus();
			errorcode = transport.dispatch("notify", attrs, aresult);
			if(errorcode == 0) {
				errorcode = aresult.getResultCode();
				if(errorcode == 0) subscribed = true;
			}
		}
		// The count rises only on success, so a failed first subscribe leaves the entry
		// unreferenced.
		if(errorcode == 0) subscribers++;
		return errorcode;
	}

	/**
	 * 当状态改变时取消预订
	 */
	int unsubscribe() {
		int errorcode = 0;
		ResponseStatus aresult = null;
		MessengerConnection transport = session.getConnection();
		if(session != null && session.getUserDn().equalsIgnoreCase(getDn())) return errorcode;
		// The count never drops below zero.
		if(subscribers > 0) subscribers--;
		// Unsubscribe is sent only for the last subscriber of an active subscription. On failure,
		// subscribed stays true while the count is already 0.
		if(subscribers == 0 && subscribed) {
			FieldList attrs = new FieldList();
			attrs.addStringField("NM_A_SZ_DN", 0, 0, getDn());
			aresult = new ResponseStatus();
			errorcode = transport.dispatch("unsubscribe", attrs, aresult);
			if(errorcode == 0) errorcode = aresult.getResultCode();
			if(errorcode == 0) subscribed = false;
		}
		return errorcode;
	}

	/**
	 * Adds synchronous reference for contact
	 */
	void acquireHold() {
		holds++;
	}

	/**
	 * 减少 synchronous reference for contact
	 */
	void releaseHold() {
		if(holds > 0) holds--;
		// This sends the "notify" that subscribe skipped while holds existed. Errors are
		// discarded.
		if(holds == 0 && subscribers > 0 && subscribed == false) {
			MessengerConnection transport = session.getConnection();
			int errorcode = 0;
			FieldList attrs = new FieldList();
			attrs.addStringField("NM_A_SZ_DN", 0, 0, getDn());
			ResponseStatus aresult = new ResponseStatus();
			errorcode = transport.dispatch("notify", attrs, aresult);
			if(errorcode == 0) {
				errorcode = aresult.getResultCode();
				if(errorcode == 0) subscribed = true;
			}
		}
	}

	/**
	 * 同步 start subscription add reference
	 */
	void beginSubscribe() {
		// On the synchronous path the caller issues the request itself. The flag is set up front
		// only when there were no earlier references.
		if(holds == 0 && subscribers == 0) subscribed = true;
		subscribers++;
	}

	/**
	 * 同步 complete subscription remove reference
	 * @return true 如果不在subscribed
	 */
	boolean endSubscribe() {
		boolean remove = false;
		if(subscribers > 0) subscribers--;
		// A true result means the last subscriber left an active subscription. No request is sent
		// here, so the caller must end it on the server.
		if(subscribers == 0 && subscribed) {
			subscribed = false;
			remove = true;
		}
		return remove;
	}

	/**
	 * Retrieves contact's capabilities.
	 * @return contact's capabilities.
	 */
	int getCapabilities() {
		return capabilities.getFlags();
	}
}
