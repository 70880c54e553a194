package es.udc.gii.mdb.memory.ltm.stabilityltm.replacement;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.Storageable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Cross-comparison replacement strategy. Compara el modelo actual con cada
 * modelo de la LTM sobre ambos contextos y se queda con el que generalice
 * mejor.
 */
public class CrossComparationReplacementStrategy implements ReplacementStrategy {


    private LongTermMemory ltm;

    // threshold to consider that two models generalize in a similar way
    private double similarityThr;

    public CrossComparationReplacementStrategy() {

    }

    /**
     * @param similarityThr
     */
    public CrossComparationReplacementStrategy(double similarityThr) {
        // With the no-argument constructor, similarityThr stays 0 until configure is called.
        this.similarityThr = similarityThr;
    }

    @Override
	public void configure(Configuration conf) {
        // Reads the key similarityThr under the "parameters" prefix.
        Configuration replaceConf = conf.subset("parameters");

        similarityThr = replaceConf.getDouble("similarityThr");
    }

    /**
     * Método para decidir si almacenamos el modelo en la LTM o no.
     * 
     * Primero lee los datos que contiene la STM, y los enfrenta a todos los
     * modelos que están en la LTM.
     * 
     * Por cada modelo de la LTM, se comparan los errores de ambos modelos
     * sobre los dos contextos. Podemos encontrar 3 situaciones.
     * 
     * 1- El modelo de la LTM estima peor que el modelo actual todos los
     * contextos => Sustituimos el modelo de la LTM por el actual
     * 
     * 2- El modelo de la LTM estima mejor que el modelo actual todos los
     * contextos => No almacenamos el actual en la LTM y seguimos comparando
     * contra los demás modelos.
     * 
     * 3- Cada modelo estima mejor su propio contexto y ambos clasifican de
     * manera similar los contextos => Se junta todo el contexto y se comprueba
     * cuál de los modelos generaliza más sobre él. El que mejor generalice se
     * almacena en la LTM y el peor no se almacena.
     * 
     * Si ninguno de los modelos de la LTM generaliza mejor que el actual,
     * significará que es apropiado almacenar el actual en la LTM. Pero si
     * alguno de los modelos generaliza mejor el contexto actual, se desprecia.
     */
    @Override
	public boolean storeModel(Model model) {
        Memory stm = model.getMemory();
        List<ModelToStore> models = ltm.getStoredModels();
        int numModels = models.size();
        boolean stored = true;
        List<ModelToStore> modelsToDelete = new ArrayList<ModelToStore>();

        // When the LTM is empty, no comparison is made and the model is stored directly.
        if (ltm.isEmpty()) {
            stored = true;
        } else {

            // MSE del modelo actual sobre su propia memoria
            double currentModelvsCurrentMemory =
                    calculateECM(model.calculateData(stm.getContent())
                            .getAbsMeanError());

            // The loop always visits every stored model, even after a rejection. One rejection is
            // enough to keep the current model out, and then none of the models marked for
            // deletion are removed.
            for (int i = 0; i < numModels; i++) {

                ModelToStore mlpStore = models.get(i);

                // MSE del modelo de la LTM sobre su propia memoria
                double ltmModelvsLtmMemory =
                        calculateECM(mlpStore.calculateError(mlpStore
                                .getMemory().getContent()));

                // MSE del modelo actual sobre la memoria del modelo de la LTM
                double currentModelvsLtmMemory =
                        calculateECM(model.calculateData(
                                mlpStore.getMemory().getContent())
                                .getAbsMeanError());

                // MSE del modelo de la LTM sobre la memoria actual
                double ltmModelvscurrentMemory =
                        calculateECM(mlpStore.calculateError(stm.getContent()));

                // Si el modelo actual estima todos los ejemplos mejor que el
                // otro => se elimina el modelo de la LTM
                if ((currentModelvsCurrentMemory < ltmModelvscurrentMemory)
                        && (currentModelvsLtmMemory < ltmModelvsLtmMemory)) {
                    // Deletion is deferred. This model is removed only if no other stored model
                    // beats the current one.
                    modelsToDelete.add(mlpStore);
                }
                // Si el modelo actual generaliza peor que el otro modelo => se
                // desecha
                else if ((currentModelvsCurrentMemory >= ltmModelvscurrentMemory)
                        && (currentModelvsLtmMemory >= ltmModelvsLtmMemory)) {
                    stored = false;

                }
                // Si cada modelo estima mejor su propio contexto y su fitness
                // es ligeramente semejante, entonces se calcula el mejor
                // modelo para ese contexto combinado y se quema el perdedor
                else if (currentModelvsCurrentMemory <= ltmModelvscurrentMemory
                        && ltmModelvsLtmMemory <= currentModelvsLtmMemory) {

                    // The margins scale each model's error on the opposite memory. With
                    // similarityThr 0.1 and ltmModelvscurrentMemory 0.5, thrLC is 0.05. The LTM
                    // model then counts as similar if its error on its own memory is above 0.45.
                    double thrLC = ltmModelvscurrentMemory * similarityThr;
                    double thrCL = currentModelvsLtmMemory * similarityThr;

                    // Los modelos generalizan más o menos igual			
					if (currentModelvsCurrentMemory > (currentModelvsLtmMemory - thrCL)
							|| ltmModelvsLtmMemory > (ltmModelvscurrentMemory - thrLC)) {

                        List<Storageable> memContent =
                                new ArrayList<Storageable>();

                        // The merged list holds both memories' samples, and samples present in
                        // both are counted twice.
                        memContent.addAll(stm.getContent());
                        memContent.addAll(mlpStore.getMemory().getContent());

                        // Error del modelo actual sobre los 2 contextos
                        double ownError =
                                calculateECM(model.calculateData(memContent)
                                        .getAbsMeanError());

                        // Error del otro modelo sobre los 2 contextos
                        double otherError =
                                calculateECM(mlpStore.calculateError(memContent));

                        // el modelo que generaliza más elimina al contrario			
						if (ownError < otherError) {
                            modelsToDelete.add(mlpStore);

						} else {
                            stored = false;
                        }

                    }
                }

            }

        }

        // Outperformed models are removed before the new one is stored, so the LTM never holds
        // both at once.
        if (stored) {
            // Se eliminan de la LTM todos los modelos superados por el actual
            for (ModelToStore mlpStore : modelsToDelete) {
                ltm.deleteModel(mlpStore);
            }

            // Change the model for storing and not save other info
            ltm.storeModel(model.getModelToStore());

        }

        return stored;

    }

    @Override
	public void setLTM(LongTermMemory ltm) {
        // Must be called before storeModel, which dereferences ltm unconditionally.
        this.ltm = ltm;
    }

    /**
     * Mean of the squared values. For example, {1, -3} gives (1 + 9) / 2 = 5. An empty array gives
     * 0.0 / 0, which is NaN.
     */
    private double calculateECM(double[] errors) {
        double ecm = 0.0;
        int contE = 0;

        for (Double d : errors) {
            ecm += (d * d);
            contE++;
        }

        return Math.abs(ecm / contE);
    }

}
