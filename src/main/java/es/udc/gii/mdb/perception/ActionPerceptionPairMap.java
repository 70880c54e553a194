package es.udc.gii.mdb.perception;

import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * Maps the field ids of an action-perception pair to the module (perception) of the pair that
 * holds them and to their index inside that module. A field id is the id of a component followed
 * by "_t" (externalT, internalT) or "_t+n" (externalTn, internalTn, satisfactionTn), e.g.
 * coinDistance_t+n. The components of each module are read, in order, from the
 * actionPerceptionPair subset of the MDB configuration:
 * <pre>
 * &lt;actionPerceptionPair&gt;
 *   &lt;externalT&gt;&lt;id&gt;distance&lt;/id&gt;&lt;id&gt;angle&lt;/id&gt;&lt;/externalT&gt;
 *   &lt;externalTn&gt;&lt;id&gt;distance&lt;/id&gt;&lt;id&gt;angle&lt;/id&gt;&lt;/externalTn&gt;
 *   &lt;satisfactionTn&gt;&lt;id&gt;satisfaction&lt;/id&gt;&lt;/satisfactionTn&gt;
 * &lt;/actionPerceptionPair&gt;
 * </pre>
 * internalT and internalTn are read the same way.
 */
public class ActionPerceptionPairMap {

    /**
     * One value per perception of a pair.
     */
    public enum APPairModule {

        EXTERNAL_T, INTERNAL_T, EXTERNAL_T_N, INTERNAL_T_N, SATISFACTION_T_N
    }

    private static ActionPerceptionPairMap instance = null;
    /**
     * modules, indexes and types are keyed by field id; ids lists the fields of each module in
     * configuration order.
     */
    private Map<String, APPairModule> modules = new HashMap<>();
    private Map<String, Integer> indexes = new HashMap<>();
    private Map<String, String> types = new HashMap<>();
    private Map<APPairModule, List<String>> ids = new EnumMap<>(APPairModule.class);


    private ActionPerceptionPairMap() {
        Configuration conf = MDBConfiguration.getInstance().subset("actionPerceptionPair");
        addModule(conf, "externalT", "_t", APPairModule.EXTERNAL_T);
        addModule(conf, "internalT", "_t", APPairModule.INTERNAL_T);
        addModule(conf, "externalTn", "_t+n", APPairModule.EXTERNAL_T_N);
        addModule(conf, "internalTn", "_t+n", APPairModule.INTERNAL_T_N);
        addModule(conf, "satisfactionTn", "_t+n", APPairModule.SATISFACTION_T_N);
    }


    private void addModule(Configuration conf, String key, String suffix, APPairModule module) {
        List<String> fields = new ArrayList<>();
        // A module with no id keys gets an empty list. A component listed in two modules of the
        // same side, e.g. distance in externalT and internalT, maps to the module added last.
        for (String component : conf.getStringArray(key + ".id")) {
            String field = component + suffix;
            modules.put(field, module);
            // The index counts within its own module only. Example: ids distance, angle give
            // distance_t index 0 and angle_t index 1.
            indexes.put(field, fields.size());
            // The type is the component id without suffix, shared by its _t and _t+n fields.
            types.put(field, component);
            fields.add(field);
        }
        ids.put(module, fields);
    }


    /**
     * Created lazily on first use; the MDB configuration must be loaded by then.
     */
    public static ActionPerceptionPairMap getInstance() {
        // The configuration is read only here; later changes to it are not seen by the existing
        // instance.
        if (instance == null) {
            instance = new ActionPerceptionPairMap();
        }
        return instance;
    }


    /**
     * null for an unknown field.
     */
    public APPairModule getModule(String field) {
        return modules.get(field);
    }


    /**
     * Index of the field inside the perception of its module. An unknown field throws
     * NullPointerException.
     */
    public int getRelativeIndex(String field) {
        return indexes.get(field);
    }


    /**
     * @return the id of the component the field belongs to, or the id itself if it names no field
     */
    public String getType(String field) {
        return types.getOrDefault(field, field);
    }


    public List<String> getExternalTIds() {
        // The list held by the map, not a copy: changing it changes what every caller sees.
        return ids.get(APPairModule.EXTERNAL_T);
    }


    public List<String> getInternalTIds() {
        return ids.get(APPairModule.INTERNAL_T);
    }


    public List<String> getExternalTnIds() {
        return ids.get(APPairModule.EXTERNAL_T_N);
    }


    public List<String> getInternalTnIds() {
        return ids.get(APPairModule.INTERNAL_T_N);
    }


    public List<String> getSatisfactionTnIds() {
        return ids.get(APPairModule.SATISFACTION_T_N);
    }
}
