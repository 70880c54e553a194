package es.udc.gii.mdb.knowledge.declarative.model;

/**
 * This abstract class is a decorator of declarative knowledge (Category, model, episodic). It is used to
 * convert a declarative knowledge in other type of knowledge when the robot needs.
 */
public abstract class ModelDecorator {

    /*Model to decorate*/
    private Model modelToDecorate;

    /**
     * The decorated model stays null until setModelToDecorate is called.
     */
    public ModelDecorator(){

    }

    public ModelDecorator(Model modelToDecorate){
        this.modelToDecorate = modelToDecorate;
    }

    public Model getModelToDecorate() {
        return modelToDecorate;
    }

    /**
     * Replaces the decorated model; no null check is made.
     */
    public void setModelToDecorate(Model modelToDecorate) {
        this.modelToDecorate = modelToDecorate;
    }
}
