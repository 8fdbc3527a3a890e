/*
 * Finds a four-direction tile path for a Role to a pixel destination by best-first search over
 * singly linked PathNode lists. Positions are divided by TileMap.tileSize to get tiles. Each round
 * takes the lowest-cost open node, moves it to the closed list, and opens its in-bounds, walkable,
 * unlisted neighbours with it as parent. The goal's parent chain becomes sprite.path. The lists
 * and goal are static, so every instance shares them.
 */
package unnamed;

public final class PathFinder {
	// 目标格坐标
	protected static int goalX;
	protected static int goalY;
	private MapScreen map;
	// 定义四个方向的x和y增量
	private static final int[] DIR_DX = {0, -1, 0, 1};
	private static final int[] DIR_DY = {-1, 0, 1, 0};
	// 开放列表和封闭列表，列表元素为包含路径节点的链表
	private static PathNode openList = new PathNode();
	private static PathNode closedList = new PathNode();

	public PathFinder(MapScreen mapScreen) {
		map = mapScreen;
	}

	// 查找路径的方法
	public final int[] findPath(Role sprite, int destX, int destY) {
		// 计算精灵的起始坐标和目标坐标，以及目标位置
		int spriteStartX = sprite.posX / TileMap.tileSize;
		int spriteStartY = sprite.posY / TileMap.tileSize;
		int spriteEndX = destX / TileMap.tileSize;
		int spriteEndY = destY / TileMap.tileSize;
		goalX = spriteEndX;
		goalY = spriteEndY;
		// 将起始节点添加到开放列表中
		openList.next = null;
		closedList.next = null;
		appendNode(openList, new PathNode(spriteStartX, spriteStartY, null));
		PathNode currentNode = null;
		while (openList.next != null) {
			PathNode tempNode = null;
			// 从开放列表中获取代价最小的节点
			PathNode node1 = openList.next;
			// Strict less-than keeps the earliest node on a cost tie.
			for (PathNode node2 = node1.next; node2 != null; node2 = node2.next) {
				if (node2.cost < node1.cost) {
					node1 = node2;
				}
			}
			tempNode = node1;
			currentNode = tempNode;
			// 检查是否已到达目标位置
			if (currentNode.x == goalX && currentNode.y == goalY) {
				break;
			}
			// 将节点添加到封闭列表中
			appendNode(closedList, currentNode);

			PathNode prevNode;
			PathNode removeNode;
			PathNode headNode;

			// 从开放列表中移除当前节点
			removeNode = currentNode;
			headNode = prevNode = openList;
			for (PathNode node = headNode.next; node != null; node = node.next) {
				if (node == removeNode) {
					prevNode.next = node.next;
					node.next = null;
					break;
				}
				prevNode = node;
			}
			// 检查周围四个方向
			for (int i = 0; i < 4; i++) {
				// 计算新的坐标
				int neighborX = currentNode.x + DIR_DX[i];
				int neighborY = currentNode.y + DIR_DY[i];
				// 如果新坐标在地图范围内
				if (neighborX >= 0 && neighborX < map.world.width && neighborY >= 0 && neighborY < map.world.height) {
					// 如果新坐标不在开放列表和封闭列表中，并且可以通行
					if (!containsNode(neighborX, neighborY, openList) && !containsNode(neighborX, neighborY, closedList) && map.world.isWalkable(sprite, neighborX, neighborY)) {
						// 将新坐标添加到开放列表中
						appendNode(openList, new PathNode(neighborX, neighborY, currentNode));
					}
				}
			}
		}
		// A non-empty open list means the loop broke on reaching the goal. A last node on the
		// goal also counts as found.
		if (openList.next != null || currentNode.x == goalX && currentNode.y == goalY) {
			int i = 0;
			// A path visits each tile at most once, so the map's tile count bounds it.
			int[] arr = new int[map.world.width * map.world.height];
			while (currentNode != null) {
				// y goes in the upper 16 bits and x in the lower: tile x 3, y 5 packs to 5 * 65536
				// + 3 = 327683.
				arr[i++] = (currentNode.y << 16) + currentNode.x;
				currentNode = currentNode.parent;
			}
			sprite.path = new int[i];
			for (int j = 0; j < i; j++) {
				// The chain runs from goal to start, so it is written backwards and path[0] is the
				// start tile. A start on the goal gives a one-entry path.
				sprite.path[i - j - 1] = arr[j];
			}
			sprite.pathStep = 0;
		} else {
			if (GameConfig.debug) {
				System.out.println("no way");
			}
			sprite.path = null;
		}
		openList.next = null;
		closedList.next = null;
		return sprite.path;
	}

	// 添加一个节点到指定的列表中
	private static void appendNode(PathNode list, PathNode node) {
		while (list.next != null) {
			list = list.next;
		}
		list.next = node;
	}

	// 检查新坐标是否已经存在于开放列表或封闭列表中
	private static boolean containsNode(int x, int y, PathNode list) {
		boolean contains = false;
		PathNode node = list.next;
		while (node != null) {
			if (node.x == x && node.y == y) {
				contains = true;
				break;
			}
			node = node.next;
		}
		return contains;
	}
}
