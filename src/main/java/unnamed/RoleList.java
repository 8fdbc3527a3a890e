/*
 * Singly linked list of Role objects chained through Role.next, with a count of roles added.
 * addRole appends at the tail and refuses a typeId already in the list unless it is -1, -2 or -7.
 * findRoleById returns the first match from the head.
 */
package unnamed;

public final class RoleList {
	public Role head;
	public int count;

	// 添加一个新角色到链表中
	public final void addRole(Role sprite) {
		if (head == null) {
			// 如果链表为空，将新角色设置为头节点
			head = sprite;
			if (GameConfig.debug) {
				System.out.println("add new role");
			}
		} else {
			// 如果链表不为空，继续执行
			if (sprite.typeId == -1 || sprite.typeId == -2 || sprite.typeId == -7 || findRoleById(sprite.typeId) == null) {
				// 如果新角色不是头节点，找到链表的尾节点
				Role tail = findTail();
				// 将新角色添加到链表末尾
				tail.next = sprite;
				if (GameConfig.debug) {
					System.out.println(" not contain " + sprite.typeId);
				}
			} else {
				if (GameConfig.debug) {
					System.out.println(" already contain ");
				}
				return;
			}
		}
		count++;
	}

	// 查找链表的尾节点
	private Role findTail() {
		Role current = head;
		if (current.next == null) {
			return current;
		}
		while (current.next != null) {
			current = current.next;
		}
		return current;
	}

	// 根据角色的ID查找
	public final Role findRoleById(int id) {
		for (Role current = head; current != null; current = current.next) {
			if (current.typeId == id) {
				return current;
			}
		}
		if (GameConfig.debug) {
			System.out.println("Sprite get null of id " + id);
		}
		return null;
	}

	// 清空链表中的所有角色
	public final void clearRoles() {
		if (head == null) {
			return;
		}
		Role current = head;
		// Every next link is cut, not just the head, so dropped roles no longer point at one
		// another.
		while (current != null) {
			Role nextRole = current.next;
			current.next = null;
			current = nextRole;
		}
		head.next = null;
		head = null;
		count = 0;
	}
}
