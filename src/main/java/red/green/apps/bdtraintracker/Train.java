/*
 * Holds one train row: a train id, a route id, a name and a text favorite flag. getRouteId and
 * getRouteIdentifier both return routeId. isFavorite treats the flag as true when it contains 'Y',
 * so both 'Y' and 'YES' count and 'N' does not.
 */
package red.green.apps.bdtraintracker;

public class Train {

	private int trainId;
	private int routeId;
	private String name;
	private String favoriteFlag;

	public Train() {}

	public Train(int trainId, int routeId, String name, String favoriteFlag) {
		this.trainId = trainId;
		this.routeId = routeId;
		this.name = name;
		this.favoriteFlag = favoriteFlag;
	}

	public int getRouteId() {
		return routeId;
	}
	public void setTrainId(int trainId) {
		this.trainId = trainId;
	}

	public int getTrainId() {
		return trainId;
	}

	public void setName(String name) {
		this.name = name;
	}
	public int getRouteIdentifier() {
		return routeId;
	}
	public void setFavoriteFlag(String favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public String getName() {
		return name;
	}
	public boolean isFavorite() {
		// favoriteFlag must be set first; the no-argument constructor leaves it null, and contains
		// would then throw NullPointerException.
		if(favoriteFlag.contains("Y"))
			return true;
		else return false;

	}
	public String getFavoriteFlag() {
		return favoriteFlag;
	}
}
