/*
 * Logs the parameters of a model's representation as one comma-separated line.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BestChromosomeLogTool extends DelegatedLogTool {
    @Override
    protected List<String> getLogData(Model m) {
        Iterator chrom = m.getRepresentationApproach().getParameters().iterator();        
        String chromStr = "";
        while(chrom.hasNext()){
            chromStr = chromStr + ((Double) chrom.next()).toString() + ", ";
        }
        // Drops the trailing comma and space, so 0.5 and 1.0 give "0.5, 1.0"; an empty parameter
        // list makes the end index negative, and subSequence throws.
        chromStr = chromStr.subSequence(0, chromStr.length() - 2).toString();
        List<String> list = new ArrayList<String>();
        list.add(chromStr);
        return list;
    }    
}
