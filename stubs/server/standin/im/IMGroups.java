// Stand-in for the IM server's group rules that the IM stand-in (IMStandInServer) leaves to this file.
package standin.im;

import java.util.ArrayList;
import java.util.List;

/**
 * 群与讨论组的规则：讨论组创建时没有名字，由服务器用成员的名字命名。
 */
final class IMGroups {
	private IMGroups() {
	}

	/** 群的名字；没有名字时（讨论组）为成员名字，以“、”连接 */
	static String name(IMStore store, IMStore.Group g) {
		if (g.name != null && g.name.length() > 0) {
			return g.name;
		}
		List<String> names = new ArrayList<String>();
		for (String id : g.members) {
			names.add(store.users.get(id).name());
		}
		return String.join("、", names);
	}
}
