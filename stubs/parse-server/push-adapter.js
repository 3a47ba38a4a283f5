// Stand-in for a device push service (GCM/FCM/APNs): nothing is delivered, each push is
// accepted for every installation given and recorded in pushes.log (one JSON line per batch).
const fs = require('fs');
const path = require('path');

class RecordingPushAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  send(body, installations, pushStatus) {
    const line = {
      pushStatus,
      data: body.data,
      installations: installations.map(i => i.installationId),
    };
    fs.appendFileSync(path.join(__dirname, 'pushes.log'), JSON.stringify(line) + '\n');
    return Promise.resolve(installations.map(i => ({
      transmitted: true,
      device: { deviceType: i.deviceType, deviceToken: i.deviceToken },
    })));
  }
}

module.exports = RecordingPushAdapter;
