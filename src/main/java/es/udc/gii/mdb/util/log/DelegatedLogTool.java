package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;

import java.util.List;
import java.util.Observable;

/**
 * Log tool of a model whose lines are given by the subclass.
 */
public abstract class DelegatedLogTool extends EvolutionLogTool {

    @Override
    protected void doUpdate(Observable o, Object arg) {
        // The observable must be a Model, or a ClassCastException is thrown. Lines are printed in
        // list order.
        for (String line : getLogData((Model) o)) {
            printLine(line);
        }
    }

    protected abstract List<String> getLogData(Model m);
}
