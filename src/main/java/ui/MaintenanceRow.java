package ui;

/**
 * One row of tomorrow's schedule: two hours side by side, each with its interval and status.
 */
public class MaintenanceRow {

    /**
     * The second pair is the right-hand hour of the same row; all four are display text.
     */
    public final String interval1, status1, interval2, status2;

    public MaintenanceRow(String interval1, String status1, String interval2, String status2) {
        this.interval1 = interval1;
        this.status1 = status1;
        this.interval2 = interval2;
        this.status2 = status2;
    }
}
