/*
 * Lists the kinds of service node that ServerConfig knows about, each with a service key and a
 * numeric index. ServerConfig.findServiceNode compares the key against a node's key, ignoring
 * case, and getFullUrl switches on the constant to pick a base URL.
 */
package app.server;

public enum ServiceNodeType {

	APPComm("APPComm", 1),
	APPCommSpare("APPCommSpare", 2),
	APPGateway("APPGateway", 3),
	APPGatewaySpare("APPGatewaySpare", 4),
	PAPI("PAPI", 5),
	CAPI("CAPI",6),
	FishWeb("FishWeb", 7),
	IRAPI("IRAPI",8),
	DOCAPI("DOCAPI",9),
	DOCWeb("DOCWeb",10),
	DOCWeb2("DOCWeb2",11),
	CommunityWeb("CommunityWeb",12),
	DevGateway("DevGateway",13),
	DevGatewaySpare("DevGatewaySpare",14),
	FeedbackWeb("FeedbackWeb",15),
	IcoUrl("IcoUrl",16),
	APPCommMDS("APPCommMDS",17),
	APPGatewayMDS("APPGatewayMDS",18),
	PAPIMDS("PAPIMDS",19),
	SkillAPI("SkillAPI",20),
	TechSupportWeb("TechSupportWeb",21)
	;

	private String serviceKey;
	private int serviceIndex;
	private ServiceNodeType(String serviceKey, int serviceIndex) {
		this.serviceKey = serviceKey;
		this.serviceIndex = serviceIndex;
	}

	public String getServiceKey() {
		return serviceKey;
	}
	
}
