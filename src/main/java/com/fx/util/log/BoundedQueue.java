package com.fx.util.log;

import java.util.LinkedList;

/**
 * A bounded FIFO queue of log items. When the capacity is reached, the oldest
 * item is dropped to make room for the new one.
 *
 * @param <T> the item type
 */
public class BoundedQueue<T> implements Cloneable {

	/**
	 * The list object is also the lock for poll and offer.
	 */
	private LinkedList<T> items = new LinkedList<T>();
	private int capacity;

	public BoundedQueue(int capacity) {
		this.capacity = capacity;
	}

	public T poll() {
		if (items == null)
			return null;

		synchronized (items) {
			return (items.size() > 0) ? items.removeFirst() : null;
		}
	}

	@Override
	public synchronized Object clone() {
		BoundedQueue queue = new BoundedQueue(capacity);
		// Only the list is copied; both queues share the same item objects.
		queue.items = (LinkedList) items.clone();
		return queue;
	}

	public boolean offer(T item) {
		if (items == null)
			return false;

		synchronized (items) {
			if (item == null)
				return false;// never add null items

			// At capacity the oldest item is dropped first; poll takes the same lock again, which
			// the holding thread may do.
			if (items.size() == capacity && poll() == null) {
				return false;
			}
			return items.add(item);
		}
	}
}
