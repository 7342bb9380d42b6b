package unnamed;

/**
 * Fields of an ID card as IdCardParser decodes them.
 */
public class IdCardInfo {
    public String name;
    public String gender;
    public String ethnicity;
    public String birthDate;
    public String address;
    public String idNumber;
    public String issuingAuthority;
    /**
     * The validity period as two fields, unlike the SDK IdCardInfo's one "start-end" string.
     */
    public String validStart;
    public String validEnd;
}
