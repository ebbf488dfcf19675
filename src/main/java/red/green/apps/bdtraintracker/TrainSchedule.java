/*
 * Holds one schedule row: a train id, a name and from and to stations. setStations must be called
 * before describe, which joins the stations, so 'A' and 'B' give 'A to B'.
 */
package red.green.apps.bdtraintracker;

public class TrainSchedule {
	private int trainId;
	private String name;
	private String from;
	private String to;

	public int getTrainId() {
		return trainId;
	}
	public void setTrainId(int trainId) {
		this.trainId = trainId;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setStations(String from, String to) {
		this.to =to;
		this.from =from;
	}
	public String describe() {
		return from.concat(" to ").concat(to);

}
}
