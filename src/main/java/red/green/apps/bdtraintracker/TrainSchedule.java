package red.green.apps.bdtraintracker;

public class TrainSchedule {
	private int routeId;
	private String name;
	private String from;
	private String to;

	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setStations(String from, String to) {
		this.to =to;
		this.from =from;
	}
	/**
	 * setStations must be called first, or concat throws NullPointerException. For example, from
	 * "A" and to "B" give "A to B".
	 */
	public String describe() {
		return from.concat(" to ").concat(to);

}
}
