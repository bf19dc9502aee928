/*
 * Keeps listeners through weak references so the list does not keep them alive, and calls
 * onComplete on each one still reachable. contains prunes entries whose referent was collected,
 * and add calls contains, so add also skips a listener that is already present by identity.
 */
package com.cyvatro.selnerix.utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A convenient class to hold generic callback objects.
 * @param <T> Listener type; must implement {@link ActionCallback}
 */
public class WeakListenerList<T extends ActionCallback> {

	private final List<WeakReference<T>> refs = new ArrayList<WeakReference<T>>();;

	public void add(T listener) {

		if (contains(listener))
			return;

		refs.add(new WeakReference<T>(listener));

	}

	public void remove(T listener) {
		T o;

		try {
			for (Iterator<WeakReference<T>> it = refs.iterator(); it.hasNext(); ) {
				o = it.next().get();
				// Listeners match by identity, and only the first match is removed.
				if (o == listener) {
					it.remove();
					break;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	public boolean contains(T listener) {
		boolean contains = false;

		try {
			for (Iterator<WeakReference<T>> it = refs.iterator(); it.hasNext(); ) {
				if (it.next().get() == null)
					it.remove();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < refs.size(); ++i) {
			if (refs.get(i).get() == listener) {
				contains = true;
				break;
			}
		}

		return contains;
	}

	public void notifyListeners() {

		for (int i = 0; i < refs.size(); ++i) {
			 WeakReference<T> ref = refs.get(i);
			 if(ref==null)
				 continue;

			// Get the referenced listener
			T listener = ref.get();

			// Skip listeners that have already been collected
			if(listener!=null){

				try{
					// Exceptions are printed for each listener so the remaining listeners are
					// still notified.
					listener.onComplete();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public void clear() {

		if (refs != null) {
			refs.clear();
		}
	}
}
