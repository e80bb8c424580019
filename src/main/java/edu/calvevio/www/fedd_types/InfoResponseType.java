/*
 * Carries nine response fields as a JavaBean that Apache Axis writes to and reads from XML. Three
 * fields are arrays with whole-array and per-index accessors: federant, experimentID and
 * embedding. The other six hold single values, including the plain-text allocationLog. A static
 * TypeDesc, filled once when the class loads, records each property's element name, schema type
 * and occurrence limits, and the serializer and deserializer factories hand that TypeDesc to
 * Axis's bean classes. equals and hashCode are synchronized, cover every field, and use
 * per-instance flags so a cycle back to this object ends instead of recursing.
 */
package edu.calvevio.www.fedd_types;

public class InfoResponseType  implements java.io.Serializable {
    private edu.calvevio.www.fedd_types.FederatedExperimentType[] federant;

    private edu.calvevio.www.fedd_types.VtopoType vtopo;

    private edu.calvevio.www.fedd_types.VisType vis;

    /**
     * Unlike the single IDType in CreateRequestType, experimentID here is an array. Its XML
     * element may repeat but has no minOccurs override.
     */
    private edu.calvevio.www.fedd_types.IDType[] experimentID;

    /**
     * Kept as one String. equals compares it with String.equals, and hashCode adds its
     * String.hashCode.
     */
    private java.lang.String allocationLog;

    /**
     * experimentStatus is the only single-valued element whose metadata does not set minOccurs to
     * 0.
     */
    private edu.calvevio.www.fedd_types.StatusType experimentStatus;

    private edu.calvevio.www.fedd_types.AccessType experimentAccess;

    private edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription;

    private edu.calvevio.www.fedd_types.EmbeddingMapType[] embedding;

    public InfoResponseType() {
    }

    /**
     * Assigns every argument directly in field order, from federant to embedding. Arrays passed in
     * therefore stay shared with the caller, and edits made through either reference are seen by
     * both.
     */
    public InfoResponseType(
           edu.calvevio.www.fedd_types.FederatedExperimentType[] federant,
           edu.calvevio.www.fedd_types.VtopoType vtopo,
           edu.calvevio.www.fedd_types.VisType vis,
           edu.calvevio.www.fedd_types.IDType[] experimentID,
           java.lang.String allocationLog,
           edu.calvevio.www.fedd_types.StatusType experimentStatus,
           edu.calvevio.www.fedd_types.AccessType experimentAccess,
           edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription,
           edu.calvevio.www.fedd_types.EmbeddingMapType[] embedding) {
           this.federant = federant;
           this.vtopo = vtopo;
           this.vis = vis;
           this.experimentID = experimentID;
           this.allocationLog = allocationLog;
           this.experimentStatus = experimentStatus;
           this.experimentAccess = experimentAccess;
           this.experimentdescription = experimentdescription;
           this.embedding = embedding;
    }


    /**
     * Gets the federant value for this InfoResponseType.
     * 
     * @return federant
     */
    public edu.calvevio.www.fedd_types.FederatedExperimentType[] getFederant() {
        return federant;
    }


    /**
     * Sets the federant value for this InfoResponseType.
     * 
     * @param federant
     */
    public void setFederant(edu.calvevio.www.fedd_types.FederatedExperimentType[] federant) {
        this.federant = federant;
    }

    /**
     * Indexes the current federant array directly. A null array throws NullPointerException, and
     * an index below 0 or at least the length throws ArrayIndexOutOfBoundsException.
     */
    public edu.calvevio.www.fedd_types.FederatedExperimentType getFederant(int i) {
        return this.federant[i];
    }

    /**
     * Replaces one slot without resizing. To add entries, build a longer array and pass it to
     * setFederant(FederatedExperimentType[]).
     */
    public void setFederant(int i, edu.calvevio.www.fedd_types.FederatedExperimentType _value) {
        this.federant[i] = _value;
    }


    /**
     * Gets the vtopo value for this InfoResponseType.
     * 
     * @return vtopo
     */
    public edu.calvevio.www.fedd_types.VtopoType getVtopo() {
        return vtopo;
    }


    /**
     * Sets the vtopo value for this InfoResponseType.
     * 
     * @param vtopo
     */
    public void setVtopo(edu.calvevio.www.fedd_types.VtopoType vtopo) {
        this.vtopo = vtopo;
    }


    /**
     * Gets the vis value for this InfoResponseType.
     * 
     * @return vis
     */
    public edu.calvevio.www.fedd_types.VisType getVis() {
        return vis;
    }


    /**
     * Sets the vis value for this InfoResponseType.
     * 
     * @param vis
     */
    public void setVis(edu.calvevio.www.fedd_types.VisType vis) {
        this.vis = vis;
    }


    /**
     * Gets the experimentID value for this InfoResponseType.
     * 
     * @return experimentID
     */
    public edu.calvevio.www.fedd_types.IDType[] getExperimentID() {
        return experimentID;
    }


    /**
     * Sets the experimentID value for this InfoResponseType.
     * 
     * @param experimentID
     */
    public void setExperimentID(edu.calvevio.www.fedd_types.IDType[] experimentID) {
        this.experimentID = experimentID;
    }

    /**
     * Follows the same rules as the federant index accessors: the experimentID array must already
     * exist and i must lie within its bounds.
     */
    public edu.calvevio.www.fedd_types.IDType getExperimentID(int i) {
        return this.experimentID[i];
    }

    /**
     * Writes into the existing experimentID array only and cannot extend it.
     */
    public void setExperimentID(int i, edu.calvevio.www.fedd_types.IDType _value) {
        this.experimentID[i] = _value;
    }


    /**
     * Gets the allocationLog value for this InfoResponseType.
     * 
     * @return allocationLog
     */
    public java.lang.String getAllocationLog() {
        return allocationLog;
    }


    /**
     * Sets the allocationLog value for this InfoResponseType.
     * 
     * @param allocationLog
     */
    public void setAllocationLog(java.lang.String allocationLog) {
        this.allocationLog = allocationLog;
    }


    /**
     * Gets the experimentStatus value for this InfoResponseType.
     * 
     * @return experimentStatus
     */
    public edu.calvevio.www.fedd_types.StatusType getExperimentStatus() {
        return experimentStatus;
    }


    /**
     * Sets the experimentStatus value for this InfoResponseType.
     * 
     * @param experimentStatus
     */
    public void setExperimentStatus(edu.calvevio.www.fedd_types.StatusType experimentStatus) {
        this.experimentStatus = experimentStatus;
    }


    /**
     * Gets the experimentAccess value for this InfoResponseType.
     * 
     * @return experimentAccess
     */
    public edu.calvevio.www.fedd_types.AccessType getExperimentAccess() {
        return experimentAccess;
    }


    /**
     * Sets the experimentAccess value for this InfoResponseType.
     * 
     * @param experimentAccess
     */
    public void setExperimentAccess(edu.calvevio.www.fedd_types.AccessType experimentAccess) {
        this.experimentAccess = experimentAccess;
    }


    /**
     * Gets the experimentdescription value for this InfoResponseType.
     * 
     * @return experimentdescription
     */
    public edu.calvevio.www.fedd_types.ExperimentDescriptionType getExperimentdescription() {
        return experimentdescription;
    }


    /**
     * Sets the experimentdescription value for this InfoResponseType.
     * 
     * @param experimentdescription
     */
    public void setExperimentdescription(edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription) {
        this.experimentdescription = experimentdescription;
    }


    /**
     * Gets the embedding value for this InfoResponseType.
     * 
     * @return embedding
     */
    public edu.calvevio.www.fedd_types.EmbeddingMapType[] getEmbedding() {
        return embedding;
    }


    /**
     * Sets the embedding value for this InfoResponseType.
     * 
     * @param embedding
     */
    public void setEmbedding(edu.calvevio.www.fedd_types.EmbeddingMapType[] embedding) {
        this.embedding = embedding;
    }

    /**
     * Indexes the embedding array directly, with the same null and bounds exceptions as the other
     * index getters.
     */
    public edu.calvevio.www.fedd_types.EmbeddingMapType getEmbedding(int i) {
        return this.embedding[i];
    }

    /**
     * Overwrites one existing embedding slot. The array length stays as set by
     * setEmbedding(EmbeddingMapType[]) or the constructor.
     */
    public void setEmbedding(int i, edu.calvevio.www.fedd_types.EmbeddingMapType _value) {
        this.embedding[i] = _value;
    }

    /**
     * Non-null only during an equals call on this instance, where it holds the argument being
     * compared.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof InfoResponseType)) return false;
        InfoResponseType other = (InfoResponseType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reentry guard: if comparing a field leads back into equals on this instance, the answer
        // is whether the new argument is the very object already under comparison. This ends the
        // cycle instead of comparing the same fields again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields are checked in declaration order, and && stops at the first mismatch, so once one
        // field differs the later fields' equals methods are not called. A null field matches only
        // a null field. A non-null array matches only an array of the same length whose elements
        // are equal pairwise in order.
        _equals = true && 
            ((this.federant==null && other.getFederant()==null) || 
             (this.federant!=null &&
              java.util.Arrays.equals(this.federant, other.getFederant()))) &&
            ((this.vtopo==null && other.getVtopo()==null) || 
             (this.vtopo!=null &&
              this.vtopo.equals(other.getVtopo()))) &&
            ((this.vis==null && other.getVis()==null) || 
             (this.vis!=null &&
              this.vis.equals(other.getVis()))) &&
            ((this.experimentID==null && other.getExperimentID()==null) || 
             (this.experimentID!=null &&
              java.util.Arrays.equals(this.experimentID, other.getExperimentID()))) &&
            ((this.allocationLog==null && other.getAllocationLog()==null) || 
             (this.allocationLog!=null &&
              this.allocationLog.equals(other.getAllocationLog()))) &&
            ((this.experimentStatus==null && other.getExperimentStatus()==null) || 
             (this.experimentStatus!=null &&
              this.experimentStatus.equals(other.getExperimentStatus()))) &&
            ((this.experimentAccess==null && other.getExperimentAccess()==null) || 
             (this.experimentAccess!=null &&
              this.experimentAccess.equals(other.getExperimentAccess()))) &&
            ((this.experimentdescription==null && other.getExperimentdescription()==null) || 
             (this.experimentdescription!=null &&
              this.experimentdescription.equals(other.getExperimentdescription()))) &&
            ((this.embedding==null && other.getEmbedding()==null) || 
             (this.embedding!=null &&
              java.util.Arrays.equals(this.embedding, other.getEmbedding())));
        // Reset so the guard does not make later, unrelated equals calls answer by identity.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Starts at 1 and adds the hash of every non-null single field, plus every non-null, non-array
     * element of the three arrays. For example, federant elements hashing to 4 and 6, a vtopo
     * hashing to 10 and an allocationLog of "a", which String.hashCode gives as 97, produce 1 + 4
     * + 6 + 10 + 97 = 118 when all else is null. The additions are plain int arithmetic, so a
     * large sum wraps around without error.
     */
    public synchronized int hashCode() {
        // Returns 0 for a call that re-enters while this object's hash is being computed, so a
        // field pointing back here contributes 0 instead of looping.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getFederant() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getFederant());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getFederant(), i);
                // Null elements and elements that are themselves arrays are skipped. An array
                // holding only nulls therefore hashes the same as an absent array.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getVtopo() != null) {
            _hashCode += getVtopo().hashCode();
        }
        if (getVis() != null) {
            _hashCode += getVis().hashCode();
        }
        if (getExperimentID() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getExperimentID());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getExperimentID(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getAllocationLog() != null) {
            _hashCode += getAllocationLog().hashCode();
        }
        if (getExperimentStatus() != null) {
            _hashCode += getExperimentStatus().hashCode();
        }
        if (getExperimentAccess() != null) {
            _hashCode += getExperimentAccess().hashCode();
        }
        if (getExperimentdescription() != null) {
            _hashCode += getExperimentdescription().hashCode();
        }
        if (getEmbedding() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getEmbedding());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getEmbedding(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InfoResponseType.class, true);

    static {
        // Binds the class to the schema type infoResponseType in the fedd_types namespace. The
        // element names below use an empty namespace, so they appear unqualified.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "infoResponseType"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("federant");
        elemField.setXmlName(new javax.xml.namespace.QName("", "federant"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "federatedExperimentType"));
    // minOccurs 0 with unbounded maxOccurs means federant may be missing or may appear any number
    // of times, and the occurrences are collected into the array.
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("vtopo");
        elemField.setXmlName(new javax.xml.namespace.QName("", "vtopo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "vtopoType"));
    // vtopo, and vis below, may be omitted. With no maxOccurs change, they stay single-valued.
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("vis");
        elemField.setXmlName(new javax.xml.namespace.QName("", "vis"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "visType"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("experimentID");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "IDType"));
        elemField.setNillable(false);
        // experimentID repeats without limit but, unlike the other two arrays, never gets
        // setMinOccurs(0), so it keeps the default minimum.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("allocationLog");
        elemField.setXmlName(new javax.xml.namespace.QName("", "allocationLog"));
        // allocationLog maps to the XML Schema string type rather than to a fedd_types type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("experimentStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentStatus"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "statusType"));
        // No setMinOccurs call, so the element keeps the default minimum, while every other
        // single-valued element here is made optional.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("experimentAccess");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentAccess"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "accessType"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("experimentdescription");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentdescription"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "experimentDescriptionType"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("embedding");
        elemField.setXmlName(new javax.xml.namespace.QName("", "embedding"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "embeddingMapType"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // embedding follows the federant pattern: it is optional and repeats without limit, and
        // each occurrence becomes one array element.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the metadata filled by the static block. Java finishes class initialisation
        // before any static method runs, so callers always see the complete element list.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a fresh BeanSerializer on each call, all on the shared typeDesc, so changing the
        // element list above changes the XML written.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Counterpart of getSerializer that uses the same typeDesc, so parsing expects the element
        // names and occurrence limits declared above.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
