package common;

/**
 * One feeder found by a search: its number in the list, code, name, grid, city and company.
 */
public class FeederRow {

    /**
     * Every field, the list number too, is display text and not an index.
     */
    public final String no, code, name, grid, city, disco;

    public FeederRow(String no, String code, String name, String grid, String city, String disco) {
        this.no = no;
        this.code = code;
        this.name = name;
        this.grid = grid;
        this.city = city;
        this.disco = disco;
    }
}
