package com.mirevo.web.modules.resource.service.util;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.util.Hashtable;

import jet.Env;

/**
 * The resource stores of the users, one each, with its files in the user's own folder under the
 * temporary path.
 */
public class ResourceKit {
	private static final Hashtable<String, ResourceStore> stores = new Hashtable<String, ResourceStore>();

	/**
	 * Synchronized so that two first calls for one user cannot create two stores over the same
	 * folder.
	 */
	public static synchronized ResourceStore getResourceStoreByUser(String userName) {
		// A null user name maps to the same store as the empty name.
		String user = userName == null ? "" : userName;
		ResourceStore rs = stores.get(user);
		if (rs == null) {
			rs = new DefaultResourceStore(new File(Env.getTemporaryPath(), "user_" + user));
			stores.put(user, rs);
		}
		return rs;
	}
}
