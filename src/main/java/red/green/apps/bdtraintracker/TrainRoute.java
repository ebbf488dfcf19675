/*
 * Holds one route row, an id and two names, filled through setters as TrainDao.getRoutes reads
 * _route_id, route_name1 and route_name2.
 */
package red.green.apps.bdtraintracker;

public class TrainRoute {
	private int routeId;
	private String routeName1,routeName2;
	
	public int getRouteId(){
		return routeId;
	}
	
	public void setRouteId(int routeId){
		this.routeId=routeId;  
	}
	
	public void setRouteName1(String routeName1){
		this.routeName1=routeName1;
	}
	
	public String getRouteName1(){
		return routeName1;
	}
	
	public void setRouteName2(String routeName2){
		this.routeName2=routeName2;
	}
	
	public String getRouteName2(){
		return routeName2;
	}

}
