/*
 * Routes named notifications from posters to registered listeners, calling them synchronously on
 * the posting thread. addObserver wraps a listener and an optional sender filter in an
 * ObserverObject, appends it to the list kept under the name in observerMap, and also records the
 * listener in observerList. postNotification takes the list for a name and calls each entry whose
 * sender filter matches. The field observerObjectList is reassigned by every method, so between
 * calls it only points at whichever list was last touched.
 */
package com.lorvinix.framework.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationCenter {

	public static final String TAG = "NotificationCenter";
	/**
	 * Shared instance, created lazily by defaultCenter.
	 */
	static NotificationCenter center = null;

	ArrayList<ObserverObject> observerObjectList;
	Map<String, ArrayList<ObserverObject>> observerMap = new HashMap<String, ArrayList<ObserverObject>>();
	/**
	 * Holds one entry per addObserver call, so a listener registered under two names appears
	 * twice.
	 */
	ArrayList<NotificationListener> observerList = new ArrayList<NotificationListener>();

	public static synchronized NotificationCenter defaultCenter() {
		if (center == null) {
			center = new NotificationCenter();
		}
		return center;
	}

	/**
	 * A null observer makes the ObserverObject constructor throw; the exception is printed and
	 * nothing is registered. Registering the same listener twice adds two entries, so it is then
	 * called twice per post.
	 */
	public void addObserver(NotificationListener observer, String name,
			Object notificationSender) {
		ObserverObject observerObject = null;
		try {
			observerObject = new ObserverObject(observer, notificationSender);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (observerObject == null) {
			return;
		}
		observerObjectList = observerMap.get(name);
		if (observerObjectList == null) {
			observerObjectList = new ArrayList<ObserverObject>();
		}
		observerObjectList.add(observerObject);
		// For an existing name this puts back the same list; it only matters when the list was
		// just created.
		observerMap.put(name, observerObjectList);
		observerList.add(observer);
	}

	public void postNotification(String name, Object notificationSender) {
		postNotification(name, notificationSender, null);
	}

	public void postNotification(String name, Object notificationSender,
			Map<?, ?> userInfo) {
		observerObjectList = observerMap.get(name);
		if (observerObjectList != null)
			// A copy, so that an observer may add or remove registrations while it is notified.
			for (ObserverObject observerObject : new ArrayList<ObserverObject>(observerObjectList)) {
				NotificationListener observer = observerObject.observer;

				// With a listener registered for sender A, posting with null or A reaches it and
				// posting with B does not; a listener registered with a null sender is reached
				// only by posts with a null sender.
				if (notificationSender == null
						|| notificationSender.equals(observerObject.notificationSender)) {
					// A new Notification per listener, so one listener changing its fields does
					// not affect the next, though the userInfo map is shared.
					Notification notification = new Notification();
					notification.name = name;
					notification.object = notificationSender;
					notification.userInfo = userInfo;
					observer.onNotificationReceived(notification);
				}
			}
	}

	/**
	 * Drops every registration of the listener under every name, removing one observerList
	 * occurrence per dropped entry; lists left empty stay in the map.
	 */
	public void removeObserver(NotificationListener observer) {
		for (String key : observerMap.keySet()) {
			observerObjectList = observerMap.get(key);
			for (Iterator<ObserverObject> iterator = observerObjectList.iterator(); iterator.hasNext();) {
				ObserverObject observerObject = iterator.next();
				if (observerObject.observer.equals(observer)) {
					iterator.remove();
					observerList.remove(observer);
				}
			}
			observerMap.put(key, observerObjectList);

		}
	}

	/**
	 * observerList loses one occurrence only when every entry for this listener under the name
	 * matched the sender. For example, with entries for senders A and B under "x", removing with A
	 * counts 2 registered and 1 removed, so the listener stays listed.
	 */
	public void removeObserver(NotificationListener observer, String name,
			Object notificationSender) {
		int registedObservers = 0;
		int removedObservers = 0;
		observerObjectList = observerMap.get(name);
		if (observerObjectList == null) {
			return;
		}
		for (Iterator<ObserverObject> iterator = observerObjectList.iterator(); iterator.hasNext();) {
			ObserverObject observerObject = iterator.next();
			if (observerObject.observer.equals(observer)) {
				registedObservers++;
				if (notificationSender == null
						|| notificationSender.equals(observerObject.notificationSender)) {
					iterator.remove();
					removedObservers++;
				}
			}
		}
		observerMap.put(name, observerObjectList);
		if (registedObservers == removedObservers) {
			observerList.remove(observer);
		}
	}

	/**
	 * Pairs a listener with the sender it filters on; a null sender is kept as given.
	 */
	class ObserverObject {
		public ObserverObject(NotificationListener observer,
				Object notificationSender) throws NullPointerException {
			if (observer == null) {
				throw new NullPointerException("observer cannot be null");
			}
			this.observer = observer;
			this.notificationSender = notificationSender;
		}

		NotificationListener observer;

		Object notificationSender;
	}

	public class Notification {
		public String name;
		public Object object;
		public Map<?, ?> userInfo;
	}
}
