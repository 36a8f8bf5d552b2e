/*
 * Plain pair of a string key and a float value, defaulting to empty and zero.
 */
package wzz.Models;

public class KeyValueModel {

    public KeyValueModel() {
    }

    /**
     * key
     */
    public String key = "";
    /**
     * value
     */
    public float value = 0;
}
