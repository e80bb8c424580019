/*
 * Holds a create request as a JavaBean with four fields: a MapType array, an
 * ExperimentDescriptionType, a CreateServiceInfoType array and an IDType. Apache Axis writes this
 * bean to XML and reads it back. A static TypeDesc, filled once at class load, maps each property
 * to an unqualified element and sets which elements may be absent or repeat; the serializer and
 * deserializer factories pass that same TypeDesc to Axis's bean classes. equals and hashCode are
 * synchronized and cover every field, using per-instance flags so a cycle leading back to this
 * object ends instead of recursing.
 */
package edu.calvevio.www.fedd_types;

public class CreateRequestType  implements java.io.Serializable {
    /**
     * A null array and an empty array differ under equals, but they make the same contribution to
     * hashCode, which is nothing.
     */
    private edu.calvevio.www.fedd_types.MapType[] testbedmap;

    private edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription;

    private edu.calvevio.www.fedd_types.CreateServiceInfoType[] service;

    private edu.calvevio.www.fedd_types.IDType experimentID;

    public CreateRequestType() {
    }

    /**
     * Stores the arguments as given, so any array passed in stays shared with the caller, and
     * later edits through either reference are seen by both.
     */
    public CreateRequestType(
           edu.calvevio.www.fedd_types.MapType[] testbedmap,
           edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription,
           edu.calvevio.www.fedd_types.CreateServiceInfoType[] service,
           edu.calvevio.www.fedd_types.IDType experimentID) {
           this.testbedmap = testbedmap;
           this.experimentdescription = experimentdescription;
           this.service = service;
           this.experimentID = experimentID;
    }


    /**
     * Gets the testbedmap value for this CreateRequestType.
     * 
     * @return testbedmap
     */
    public edu.calvevio.www.fedd_types.MapType[] getTestbedmap() {
        return testbedmap;
    }


    /**
     * Sets the testbedmap value for this CreateRequestType.
     * 
     * @param testbedmap
     */
    public void setTestbedmap(edu.calvevio.www.fedd_types.MapType[] testbedmap) {
        this.testbedmap = testbedmap;
    }

    /**
     * Indexes the current array directly. With no array set it throws NullPointerException, and an
     * i outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
     */
    public edu.calvevio.www.fedd_types.MapType getTestbedmap(int i) {
        return this.testbedmap[i];
    }

    /**
     * Overwrites one slot and never grows the array, so first set an array long enough with
     * setTestbedmap(MapType[]).
     */
    public void setTestbedmap(int i, edu.calvevio.www.fedd_types.MapType _value) {
        this.testbedmap[i] = _value;
    }


    /**
     * Gets the experimentdescription value for this CreateRequestType.
     * 
     * @return experimentdescription
     */
    public edu.calvevio.www.fedd_types.ExperimentDescriptionType getExperimentdescription() {
        return experimentdescription;
    }


    /**
     * Sets the experimentdescription value for this CreateRequestType.
     * 
     * @param experimentdescription
     */
    public void setExperimentdescription(edu.calvevio.www.fedd_types.ExperimentDescriptionType experimentdescription) {
        this.experimentdescription = experimentdescription;
    }


    /**
     * Gets the service value for this CreateRequestType.
     * 
     * @return service
     */
    public edu.calvevio.www.fedd_types.CreateServiceInfoType[] getService() {
        return service;
    }


    /**
     * Sets the service value for this CreateRequestType.
     * 
     * @param service
     */
    public void setService(edu.calvevio.www.fedd_types.CreateServiceInfoType[] service) {
        this.service = service;
    }

    /**
     * Follows the same rules as the testbedmap index accessors: the service array must exist and i
     * must lie within it.
     */
    public edu.calvevio.www.fedd_types.CreateServiceInfoType getService(int i) {
        return this.service[i];
    }

    public void setService(int i, edu.calvevio.www.fedd_types.CreateServiceInfoType _value) {
        this.service[i] = _value;
    }


    /**
     * Gets the experimentID value for this CreateRequestType.
     * 
     * @return experimentID
     */
    public edu.calvevio.www.fedd_types.IDType getExperimentID() {
        return experimentID;
    }


    /**
     * Sets the experimentID value for this CreateRequestType.
     * 
     * @param experimentID
     */
    public void setExperimentID(edu.calvevio.www.fedd_types.IDType experimentID) {
        this.experimentID = experimentID;
    }

    /**
     * Non-null only while equals runs on this instance, where it holds the argument being
     * compared.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CreateRequestType)) return false;
        CreateRequestType other = (CreateRequestType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A call that re-enters equals on this instance during the field checks below, such as
        // through a field that refers back here, is answered by identity against the argument
        // already in progress. The fields are not compared again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches if both sides are null or this side equals the other. Arrays go
        // through Arrays.equals, which needs equal lengths and pairwise equal elements in order,
        // so {a, b} and {b, a} differ.
        _equals = true && 
            ((this.testbedmap==null && other.getTestbedmap()==null) || 
             (this.testbedmap!=null &&
              java.util.Arrays.equals(this.testbedmap, other.getTestbedmap()))) &&
            ((this.experimentdescription==null && other.getExperimentdescription()==null) || 
             (this.experimentdescription!=null &&
              this.experimentdescription.equals(other.getExperimentdescription()))) &&
            ((this.service==null && other.getService()==null) || 
             (this.service!=null &&
              java.util.Arrays.equals(this.service, other.getService()))) &&
            ((this.experimentID==null && other.getExperimentID()==null) || 
             (this.experimentID!=null &&
              this.experimentID.equals(other.getExperimentID())));
        // Cleared so that later calls compare fields again instead of answering by identity.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Starts at 1 and adds the hashCode of each non-null single field and of each non-null,
     * non-array element of the two arrays. For example, testbedmap elements hashing to 3 and 5,
     * plus an experimentID hashing to 7 with the other fields null, give 1 + 3 + 5 + 7 = 16.
     * Swapping the two testbedmap elements gives the same sum.
     */
    public synchronized int hashCode() {
        // A reentrant call while this hash is in progress gets 0, so a field that points back here
        // adds 0 instead of looping.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getTestbedmap() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getTestbedmap());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getTestbedmap(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getExperimentdescription() != null) {
            _hashCode += getExperimentdescription().hashCode();
        }
        if (getService() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getService());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getService(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getExperimentID() != null) {
            _hashCode += getExperimentID().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateRequestType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "createRequestType"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name links this element to its bean property, so renaming a getter and setter
        // pair means changing this string too.
        elemField.setFieldName("testbedmap");
        elemField.setXmlName(new javax.xml.namespace.QName("", "testbedmap"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "mapType"));
    // minOccurs 0 with unbounded maxOccurs lets testbedmap be left out or repeat, and each
    // occurrence becomes one array element.
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // experimentdescription and experimentID get no setMinOccurs call, so unlike the two
        // arrays they keep the ElementDesc default minimum.
        elemField.setFieldName("experimentdescription");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentdescription"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "experimentDescriptionType"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("service");
        elemField.setXmlName(new javax.xml.namespace.QName("", "service"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "createServiceInfoType"));
    elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("experimentID");
        elemField.setXmlName(new javax.xml.namespace.QName("", "experimentID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.calvevio.edu/fedd_types", "IDType"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a new BeanSerializer on each call. All of them share the static typeDesc, so the
        // XML written follows the element list above.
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
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
